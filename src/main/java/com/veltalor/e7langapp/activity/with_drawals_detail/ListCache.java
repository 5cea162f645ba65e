/*
 * Gathers withdrawal rows across pages: a refresh empties the list first, and a load-more appends
 * to it.
 */
package com.veltalor.e7langapp.activity.with_drawals_detail;

import com.veltalor.e7langapp.utils.protocol.withdrawlist.WithdrawItem;

import java.util.ArrayList;
import java.util.List;

public class ListCache {
    /**
     * Callers get this same list by reference, so they see every later update.
     */
    public List<WithdrawItem> items = new ArrayList<>();
    private ListDataListener listener;

    public ListCache(ListDataListener listener) {
        this.listener = listener;
    }

    /**
     * 更新缓存
     */
    public void update(boolean clear, List<WithdrawItem> page) {
        // clear is true for a refresh, so old rows are dropped before the first page is added.
        if (clear) {
            items.clear();
        }
        items.addAll(page);
    }

    /**
     * 获取缓存的项
     */
    public List<WithdrawItem> getItems() {
        return items;
    }
}
