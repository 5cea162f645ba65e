/*
 * Callback through which the presenter hands the latest page size and the accumulated records to
 * the screen.
 */
package com.veltalor.e7langapp.activity.earnings_record;

import java.util.List;

public interface EarningsRecordView {
    void showRecords(int length,List<EarningsRecord> records);
}
