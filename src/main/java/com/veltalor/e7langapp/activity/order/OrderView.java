/*
 * Display side of the order screen, given each list to show.
 */
package com.veltalor.e7langapp.activity.order;

import java.util.List;

public interface OrderView {

    void showOrders(List<OrderItem> data);
}
