package com.veltalor.e7langapp.activity.okami_room.callback;

import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.List;

/**
 * Receives room data for display, with the same arguments as RoomListener.
 */
public interface RoomCallback {

    void showRoomItems(List<RoomItem> items, int id, int seatId);

    void showItems(List<PageInfo> items, int id);

    void showMessage(String msg);
}
