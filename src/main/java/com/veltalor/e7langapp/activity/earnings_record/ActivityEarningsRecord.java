/*
 * Screen that shows a paged list of earnings records and opens the withdrawal screen from a
 * button. Pull-to-refresh and load-more events from the AutoListView go to an
 * EarningsRecordPresenter, which fetches a page and then calls showRecords with the model's
 * accumulated list. The adapter displays the same list instance held in records, so refilling that
 * list and notifying the adapter updates the display.
 */
package com.veltalor.e7langapp.activity.earnings_record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.activity.with_drawals.ActivityWithdrawals;
import com.veltalor.e7langapp.utils.myview.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityEarningsRecord extends BaseTitleActivity implements View.OnClickListener, EarningsRecordView, AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    private AutoListView listView;
    private Button withdrawButton;
    private EarningsRecordAdapter adapter;
    private List<EarningsRecord> records;
    private RadioGroup filterGroup;
    private EarningsRecordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_record);
        setTitle("收益记录");
        // Views are looked up before listeners and data are set up, because both later steps use
        // the fields found here.
        initViews();
        bindListeners();
        initData();
    }

    private void initViews()
    {
        listView = findViewById(R.id.dataContextList);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        withdrawButton = findViewById(R.id.withDrawals);
        filterGroup = findViewById(R.id.itemGroup);
    }
    private void bindListeners()
    {
        withdrawButton.setOnClickListener(this);
    }
    private void initData()
    {
        // The "item" extra picks which filter is checked at start: 0 checks itemAll, 1 checks
        // itemOkamiTicket and 2 checks itemGift. Any other value leaves the group as the layout
        // set it.
        int item = getIntent().getIntExtra("item",0);
        if (item == 0)
        {
            filterGroup.check(R.id.itemAll);
        }else if (item ==1)
        {
            filterGroup.check(R.id.itemOkamiTicket);
        }else if (item == 2){
            filterGroup.check(R.id.itemGift);
        }

        records = new ArrayList<>();
        adapter = new EarningsRecordAdapter(records);
        listView.setAdapter(adapter);
        // The presenter is created before the list is told to refresh, because onRefresh and
        // onLoadMore call into it.
        presenter = new EarningsRecordPresenter(this,this);

        listView.setResultSize(AutoListView.pageSize);
        listView.setRefreshing();
        listView.notifyRefresh();
    }

    @Override
    public void showRecords(int length, List<EarningsRecord> records) {
        // The incoming list is the model's full accumulated list, so the adapter's list is cleared
        // and refilled rather than appended to. The length argument is the size of the latest page
        // only.
        this.records.clear();
        this.records.addAll(records);
        listView.setResultSize(length);
        listView.setLastUpdateNow();
        listView.onLoadComplete();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.withDrawals:
                startActivity(new Intent(this, ActivityWithdrawals.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        //刷新
        presenter.setRefresh(true);
        presenter.loadData();
    }

    @Override
    public void onLoadMore() {
        //加载更多
        presenter.setRefresh(false);
        presenter.loadData();
    }
}
