package com.veltalor.e7langapp.activity.okami_room.callback;

import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.List;

/**
 * Events for the room screen: the seat menu, the gift list and the results of orders and of
 * starting or closing the game.
 */
public interface RoomListener {

    void onGameToggled(String buttonText);

    void onOrderResult(String error);

    void showRoomItems(List<RoomItem> items, int id, int seatId);

    void showItems(List<PageInfo> items, int id);
}
