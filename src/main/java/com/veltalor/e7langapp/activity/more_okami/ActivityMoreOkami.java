/*
 * Shows a list of sample users and opens an info screen when any row is tapped. onCreate finds the
 * ListView, then builds an empty list wrapped by an OkamiListAdapter, then creates an
 * OkamiPresenter. The presenter's loader reports the data back through showOkamiList before the
 * presenter constructor returns. The activity and the adapter share one list object.
 */
package com.veltalor.e7langapp.activity.more_okami;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.activity.okami_info.ActivityOkamiInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityMoreOkami extends BaseTitleActivity implements OkamiView {

    private ListView listView;
    private OkamiListAdapter adapter;
    private List<OkamiItem> okamiList;
    private OkamiPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_okami);

        setTitleText("最近大神");
        // initViews must run before initData, because initData calls setAdapter on listView.
        initViews();

        initData();

        setupItemClick();
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is not put into the intent, so every row opens the same info
                // screen with no extras.
                Intent intent = new Intent(ActivityMoreOkami.this, ActivityOkamiInfo.class);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        listView = findViewById(R.id.listUserInfo);
    }

    private void initData() {
        // The list and the adapter must exist before the presenter is built, because showOkamiList
        // runs during that construction and uses both.
        okamiList = new ArrayList<>();
        adapter = new OkamiListAdapter(okamiList);
        listView.setAdapter(adapter);

        // The presenter delivers the list through showOkamiList while it is being built
        presenter = new OkamiPresenter(this);
    }

    /**
     * Refills the list in place rather than assigning a new one, because the adapter reads this
     * same list object; a new list would leave the adapter on the old rows.
     */
    @Override
    public void showOkamiList(List<OkamiItem> items) {
        this.okamiList.clear();
        this.okamiList.addAll(items);

        this.adapter.notifyDataSetChanged();
    }

}
