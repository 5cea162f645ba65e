/*
 * Links loader and view: building it creates an OkamiLoader, which reports at once, and
 * onListLoaded passes the list to the view unchanged.
 */
package com.veltalor.e7langapp.activity.more_okami;

import java.util.List;

public class OkamiPresenter implements OkamiListCallback {

    private OkamiView view;
    private OkamiLoader loader;

    public OkamiPresenter(OkamiView view) {
        this.view = view;

        // The view is assigned first because the loader calls onListLoaded before this line
        // finishes.
        loader = new OkamiLoader(this);
    }

    @Override
    public void onListLoaded(List<OkamiItem> items) {
        this.view.showOkamiList(items);
    }

}
