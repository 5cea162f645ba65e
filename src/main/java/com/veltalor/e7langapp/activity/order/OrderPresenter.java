/*
 * Keeps the full order list received from the loader. It answers filter requests by sending the
 * view either that list or a new list of only the commented or only the uncommented orders, in
 * their original order.
 */
package com.veltalor.e7langapp.activity.order;

import java.util.ArrayList;
import java.util.List;

public class OrderPresenter implements OrderLoadListener {

    public OrderView view;
    public OrderLoader loader;
    /**
     * Initialized at declaration so it already exists when the loader calls onOrdersLoaded from
     * inside the constructor, before loader is assigned.
     */
    private List<OrderItem> orders = new ArrayList<>();

    public OrderPresenter(OrderView view) {
        this.view = view;
        loader = new OrderLoader(this);
    }

    @Override
    public void onOrdersLoaded(List<OrderItem> items) {
        orders.clear();
        orders.addAll(items);
        view.showOrders(items);
    }

    public void showAll() {
        view.showOrders(orders);
    }

    /**
     * Keeps orders whose commented flag is false, for example 8 of the 12 sample entries.
     */
    public void showPending() {
        List<OrderItem> items = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            if (!orders.get(i).commented) items.add(orders.get(i));
        }
        view.showOrders(items);
    }

    public void showCommented() {
        List<OrderItem> items = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).commented) items.add(orders.get(i));
        }
        view.showOrders(items);
    }
}
