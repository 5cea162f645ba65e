/*
 * Shows the withdrawal history as a list that reloads from the start on pull-to-refresh and
 * appends the next page on load-more. The activity passes itself to WithdrawalsLoader as the
 * result callback. The loader fetches each page over a socket task, then calls showResult with its
 * whole accumulated list. The activity copies that list into the adapter's backing list and tells
 * the list view the size of the last page.
 */
package com.veltalor.e7langapp.activity.with_drawals_detail;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.protocol.withdrawlist.WithdrawItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现明细页
 */
public class ActivityWithDrawalsDetail extends BaseTitleActivity implements ResultCallback
        , AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    /**
     * The adapter holds this same list object, so it is changed in place with clear and addAll,
     * never reassigned.
     */
    private List<WithdrawItem> records;
    private WithdrawalsAdapter adapter;
    private RadioGroup typeGroup;
    private AutoListView listView;
    private WithdrawalsLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提现明细");
        setContentView(R.layout.activity_with_drawals_detail);
        // Must run before initData, which binds listView found here.
        initViews();
        initData();
        initEvents();

    }

    private void initViews() {
        typeGroup = (RadioGroup) findViewById(R.id.itemGroup);
        // The type filter is shown disabled, and no listener is attached to it.
        typeGroup.setEnabled(false);
        listView = (AutoListView) findViewById(R.id.dataContextList);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

    }

    private void initData() {
        records = new ArrayList<>();
        adapter = new WithdrawalsAdapter(records);
        listView.setAdapter(adapter);
        //加载提现数据
        loader = new WithdrawalsLoader(this, this);
        loader.load(true);
    }

    private void initEvents() {

    }

    @Override
    public void onRefresh() {
        loader.load(true);
    }

    @Override
    public void onLoadMore() {
        loader.load(false);
    }

    @Override
    public void showResult(int size, List<WithdrawItem> list) {
        // The list is replaced, not appended to, because the loader's cache already holds every
        // page loaded so far.
        records.clear();
        records.addAll(list);
        adapter.notifyDataSetChanged();
        // size counts only the latest page's rows, and is 0 when the request failed.
        listView.setResultSize(size);
        listView.onLoadComplete();
        listView.setLastUpdateNow();
    }
}
