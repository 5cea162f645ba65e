package com.veltalor.e7langapp.activity.okami_room.callback;

import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.List;

/**
 * Receives room data for display. Its argument order is data, total, filter, unlike
 * RoomListener.showRoomItems.
 */
public interface RoomCallback {

    void showRoomItems(List<RoomItem> data, int totalRecord, int filter);

    void showItems(List<PageInfo> items, int wordsCount);

    void showMessage(String msg);
}
