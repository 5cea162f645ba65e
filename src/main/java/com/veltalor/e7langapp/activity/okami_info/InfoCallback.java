/*
 * Callback through which the model hands info rows and evaluation lists to its listener.
 */
package com.veltalor.e7langapp.activity.okami_info;

import com.veltalor.e7langapp.utils.net.history.HistoryResponse.OrderRecord;

import java.util.List;

public interface InfoCallback {
    void onInfoLoaded(List<InfoItem> items);

    void onEvaluateLoaded(int count, List<OrderRecord> evaluates);
}
