/*
 * Receives the list of orders once a loader has produced it.
 */
package com.veltalor.e7langapp.activity.order;

import java.util.List;

public interface OrderLoadListener {

    void onOrdersLoaded(List<OrderItem> data);
}
