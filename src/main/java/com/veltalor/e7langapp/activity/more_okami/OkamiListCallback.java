/*
 * Receives a finished item list; OkamiPresenter implements it for OkamiLoader.
 */
package com.veltalor.e7langapp.activity.more_okami;

import java.util.List;

public interface OkamiListCallback {
    void onListLoaded(List<OkamiItem> items);
}
