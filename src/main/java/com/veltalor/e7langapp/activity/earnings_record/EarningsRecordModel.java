/*
 * Turns server order records into display-ready EarningsRecord entries and accumulates them across
 * pages. It also keeps the list position used to request the next page.
 */
package com.veltalor.e7langapp.activity.earnings_record;

import com.veltalor.e7langapp.utils.net.history.HistoryResponse;
import com.veltalor.e7langapp.utils.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class EarningsRecordModel {
    private int listPosition =0;
    private List<EarningsRecord> records = new ArrayList<>();
    private EarningsDataListener listener;
    public EarningsRecordModel(EarningsDataListener listener) {
        this.listener = listener;
        reset();
    }
    public void reset()
    {
    }

    public int getListPosition() {
        return listPosition;
    }

    /**
     * Stores the list position returned by the server.
     */
    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    /**
     * With refresh, the accumulated list is emptied first; otherwise the new page is appended. The
     * listener then gets the number of records in this page and the whole list. For example, a
     * second page of 5 after 20 gives 5 and a list of 25.
     */
    public void updateRecords(boolean refresh, List<HistoryResponse.OrderRecord> newRecords)
    {
        if (refresh)
        {
            records.clear();
        }
        for (int i=0;i<newRecords.size();i++)
        {
            HistoryResponse.OrderRecord record = newRecords.get(i);
            EarningsRecord item = new EarningsRecord();
            item.selected = false;
            item.orderId = "订单号："+record.orderId;
            item.orderName = "大神券"+record.ticketCount+"张";
            item.orderTime = SystemUtils.formatDate(record.date);
            // Earnings are 0.7 of the money, rounded to the fen, e.g. money 10 gives "收入：7.0元".
            item.orderEarning = "收入："+Math.round(record.money *70)/100.0+"元";
            records.add(item);
        }
        listener.onRecordsLoaded(newRecords.size(),records);
    }


}
