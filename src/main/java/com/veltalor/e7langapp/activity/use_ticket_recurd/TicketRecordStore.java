/*
 * Accumulates loaded order rows and reports the whole list to a callback after every change.
 * Appending passes on the total given with the page. Editing one row's status or image passes -1
 * as the total, so the receiver knows the count did not change.
 */
package com.veltalor.e7langapp.activity.use_ticket_recurd;

import com.veltalor.e7langapp.utils.constants.OrderStatus;
import com.veltalor.e7langapp.utils.net.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class TicketRecordStore {

    private RecordLoadCallback callback;

    private int listPosition = 0;

    private List<OrderItem> records = new ArrayList<>();

    public TicketRecordStore(RecordLoadCallback callback) {
        this.callback = callback;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getListPosition() {
        return listPosition;
    }

    /**
     * Clears both the list position and the rows, so the next load starts over.
     */
    public void reset() {
        listPosition = 0;
        records.clear();
    }

    /**
     * The callback receives the whole accumulated list, not only the newly appended page.
     */
    public void appendRecords(int totalSize, List<OrderItem> append) {
        records.addAll(append);
        callback.onRecordsLoaded(totalSize, records);
    }

    public void markCompleted(int index) {
        // An index outside the list throws, and the callback is then not called.
        records.get(index).status = OrderStatus.COMPLETED;
        callback.onRecordsLoaded(-1, records);
    }

    public void setStatus(int index, int status) {
        records.get(index).status = status;
        callback.onRecordsLoaded(-1, records);
    }

    public void setImageUrl(int index, String url) {
        records.get(index).image = url;
        callback.onRecordsLoaded(-1, records);
    }
}
