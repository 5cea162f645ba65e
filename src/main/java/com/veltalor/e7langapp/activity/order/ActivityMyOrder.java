/*
 * Shows a list of orders and lets the user filter it with a radio group. The activity owns the
 * list the adapter displays. The presenter sends each full or filtered result through showOrders,
 * which refills that list in place and refreshes the adapter. Tapping a row's evaluate label comes
 * back here as an index and opens the comment screen for orders that are commented.
 */
package com.veltalor.e7langapp.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.activity.release_comments.ActivityReleaseComments;
import com.veltalor.e7langapp.utils.callback.IndexCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyOrder extends BaseTitleActivity implements OrderView {

    private ListView orderList;
    private RadioGroup filterGroup;

    private OrderAdapter adapter;
    private List<OrderItem> orders;
    private OrderPresenter presenter;

    private IndexCallback itemListener = new IndexCallback() {
        @Override
        public void onIndex(int which) {
            // The index is a position in orders, which is the same list the adapter renders, so
            // positions line up. A tap on an uncommented order does nothing.
            if (orders.get(which).commented) {
                Intent intent = new Intent(ActivityMyOrder.this, ActivityReleaseComments.class);
                // The id is sent as a string extra, so order id 12 becomes "12".
                intent.putExtra("orderid", "" + orders.get(which).orderId);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setTitle("我的订单");
        initViews();
        // Binding the filter before the presenter exists works because the listener only fires on
        // later user checks, after onCreate has finished.
        bindFilter();
        // This must run after the views are found. The presenter loads orders while it is being
        // built and calls showOrders at once, which needs orders and adapter to exist already.
        initList();
    }

    private void initViews() {
        orderList = (ListView) findViewById(R.id.dataContextList);
        filterGroup = (RadioGroup) findViewById(R.id.rg_item);
    }

    private void bindFilter() {
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Checked ids other than these three are ignored.
                switch (checkedId) {
                    case R.id.rb_all:
                        presenter.showAll();
                        break;
                    case R.id.rb_over:
                        presenter.showPending();
                        break;
                    case R.id.rb_null:
                        presenter.showCommented();
                        break;
                }
            }
        });
    }

    private void initList() {
        orders = new ArrayList<>();
        adapter = new OrderAdapter(orders, itemListener);
        orderList.setAdapter(adapter);
        presenter = new OrderPresenter(this);
    }

    @Override
    public void showOrders(List<OrderItem> data) {
        orders.clear();
        orders.addAll(data);
        adapter.notifyDataSetChanged();
    }
}
