/*
 * Builds a fixed list of sample orders and hands it to a listener. Loading is synchronous and
 * first runs inside the constructor, so the listener is called before the constructor returns.
 */
package com.veltalor.e7langapp.activity.order;

import java.util.ArrayList;
import java.util.List;

public class OrderLoader {

    private OrderLoadListener listener;

    public OrderLoader(OrderLoadListener listener) {
        this.listener = listener;
        // Because this calls back at once, the listener must be ready to take data while the
        // loader is still being built.
        loadOrders();
    }

    public void loadOrders() {
        List<OrderItem> items = new ArrayList<>();
        OrderItem item1 = new OrderItem();
        item1.evaluable = false;
        item1.orderId = 33;
        item1.orderNo = "订单号：12356";
        item1.remark = "";
        item1.orderName = "大神券3张";
        item1.orderTime = "2017/07/08";
        item1.earning = "收入：65元";
        item1.evaluate = "好评";
        item1.commented = false;
        OrderItem item2 = new OrderItem();
        item2.evaluable = false;
        item2.orderNo = "订单号：12356465";
        item2.remark = "";
        item2.orderId = 22;
        item2.orderName = "大神券1张";
        item2.orderTime = "2017/07/09";
        item2.earning = "收入：15元";
        item2.evaluate = "差评";
        item2.commented = false;
        OrderItem item3 = new OrderItem();
        item3.evaluable = true;
        item3.orderId = 12;
        item3.orderNo = "订单号：14567895";
        item3.remark = "";
        item3.orderName = "大神券4张";
        item3.orderTime = "2017/07/10";
        item3.earning = "收入：15元";
        item3.evaluate = "评论";
        item3.commented = true;
        // Three distinct objects are each added four times, giving 12 entries in the repeating
        // order 1, 2, 3. Repeats share one object, so changing one entry changes all of its
        // copies. Only item3 is commented, so the commented filter yields 4 entries and the
        // uncommented filter yields 8.
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        listener.onOrdersLoaded(items);
    }
}
