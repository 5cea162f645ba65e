/*
 * Callback by which EarningsRecordModel reports the size of the latest page together with the
 * whole record list.
 */
package com.veltalor.e7langapp.activity.earnings_record;

import java.util.List;

public interface EarningsDataListener {
    void onRecordsLoaded(int length, List<EarningsRecord> records);
}
