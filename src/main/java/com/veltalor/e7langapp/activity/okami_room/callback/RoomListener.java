package com.veltalor.e7langapp.activity.okami_room.callback;

import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.List;

/**
 * Events for a room list. Note that showRoomItems takes filter before size here, the reverse of
 * RoomCallback.
 */
public interface RoomListener {

    void onDelete(String colId);

    void onSelect(String catalog);

    void showRoomItems(List<RoomItem> items, int filter, int size);

    void showItems(List<PageInfo> items, int wordsCount);
}
