package com.veltalor.e7langapp.activity.okami_cutimg;

import java.util.List;

/**
 * newCount is the count of newly fetched orders, or -1 after a local update.
 */
public interface OrderListCallback {
    void onOrdersLoaded(int newCount, List<OkamiOrderItem> orders);
}
