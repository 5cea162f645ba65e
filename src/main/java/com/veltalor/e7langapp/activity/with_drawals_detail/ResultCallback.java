/*
 * Interface the loader uses to return the latest page size together with the full cached list.
 */
package com.veltalor.e7langapp.activity.with_drawals_detail;

import com.veltalor.e7langapp.utils.protocol.withdrawlist.WithdrawItem;

import java.util.List;

public interface ResultCallback {
    void showResult(int size, List<WithdrawItem> list);
}
