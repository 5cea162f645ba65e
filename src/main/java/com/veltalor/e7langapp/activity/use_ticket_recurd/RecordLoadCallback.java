/*
 * Receives an updated list of order rows together with a total count.
 */
package com.veltalor.e7langapp.activity.use_ticket_recurd;

import com.veltalor.e7langapp.utils.net.model.OrderItem;

import java.util.List;

public interface RecordLoadCallback {

    void onRecordsLoaded(int total, List<OrderItem> records);
}
