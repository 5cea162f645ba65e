/*
 * Builds three fixed sample entries and hands them to a callback. The callback fires synchronously
 * inside the constructor, so the callback must be fully usable before the loader is created.
 */
package com.veltalor.e7langapp.activity.more_okami;

import java.util.ArrayList;
import java.util.List;

public class OkamiLoader {

    private OkamiListCallback callback;

    public OkamiLoader(OkamiListCallback callback) {
        this.callback = callback;

        loadSampleData();
    }

    // Hands a fixed set of sample entries to the callback
    private void loadSampleData() {
        List<OkamiItem> list = new ArrayList<>();

        OkamiItem item = new OkamiItem();
        item.title = "(大神)";
        item.status = "进入房间";
        item.name = "隔壁老王";
        list.add(item);

        // A fresh object is needed for each entry; reusing the first one would leave all three
        // list slots pointing at one object that holds the last values.
        item = new OkamiItem();
        item.title = "（初学者）";
        item.status = "离线";
        item.name = "甩开";
        list.add(item);

        item = new OkamiItem();
        item.title = "（大神）";
        item.status = "离线";
        item.name = "谁谁社IE";
        list.add(item);

        this.callback.onListLoaded(list);
    }

}
