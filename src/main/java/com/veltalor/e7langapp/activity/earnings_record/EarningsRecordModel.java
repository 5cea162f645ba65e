package com.veltalor.e7langapp.activity.earnings_record;

import com.veltalor.e7langapp.utils.net.history.HistoryResponse;
import com.veltalor.e7langapp.utils.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the accumulated earnings rows and the server list position for the next page.
 */
public class EarningsRecordModel {
    private int page =0;
    private List<EarningsRecord> records = new ArrayList<>();
    private EarningsDataListener listener;
    public EarningsRecordModel(EarningsDataListener listener) {
        this.listener = listener;
        reset();
    }
    public void reset()
    {
    }

    public int getPage() {
        return page;
    }

    /**
     * Stores the list position returned by the server, not a page count.
     */
    public void setPage(int lastOrderId) {
        this.page = lastOrderId;
    }

    public void updateRecords(boolean refresh, List<HistoryResponse.OrderRecord> nRecords)
    {
        // A refresh drops earlier rows; loading more appends to them.
        if (refresh)
        {
            records.clear();
        }
        for (int i=0;i<nRecords.size();i++)
        {
            HistoryResponse.OrderRecord record = nRecords.get(i);
            EarningsRecord ite = new EarningsRecord();
            ite.selected = false;
            ite.orderId = "订单号："+record.orderId;
            ite.orderName = "大神券"+record.ticketCount+"张";
            ite.orderTime = SystemUtils.formatDate(record.date);
            // Earnings are 0.7 of the money, rounded to the fen, e.g. money 10 gives "收入：7.0元".
            ite.orderEarning = "收入："+Math.round(record.money *70)/100.0+"元";
            records.add(ite);
        }
        // The listener gets this list itself, not a copy.
        listener.onRecordsLoaded(nRecords.size(),records);
    }


}
