/*
 * Accumulates fetched orders and the server list position for OrderPresenter. Every change is
 * reported through the callback together with the full list.
 */
package com.veltalor.e7langapp.activity.okami_cutimg;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

//订单数据存储
public class OrderDataStore {
    private OrderListCallback callback;
    private List<OkamiOrderItem> orders;
    private int listPosition = 0;//保存每次拉取的下一个位置的标记值

    public OrderDataStore(OrderListCallback callback) {
        orders = new ArrayList<>();
        this.callback = callback;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public void addOrders(List<OkamiOrderItem> orders) {
        this.orders.addAll(orders);
        // Here orders is the parameter, so a 10-order page added to 20 stored orders reports
        // newCount 10 with the 30-item list.
        callback.onOrdersLoaded(orders.size(), this.orders);
    }

    public void markUploaded(int index, String url) {
        if (!TextUtils.isEmpty(url)) {
            orders.get(index).winState = "查看";
        } else {
            orders.get(index).winState = "";
        }
        callback.onOrdersLoaded(-1, orders);
    }

    /**
     * clear does not call back, so the view keeps its old rows until the next page arrives.
     */
    public void clear() {
        orders.clear();
        listPosition = 0;
    }

    public OkamiOrderItem getOrder(int index) {
        return orders.get(index);
    }
}
