/*
 * Callbacks the presenter uses to push filter captions, loaded rooms, join results and notices to
 * the screen.
 */
package com.veltalor.e7langapp.activity.main.okami;

import java.util.List;

public interface RoomListView {
    void setFilterLabels(String platform, String medal, String mode);
    void onRoomsLoaded(int pageCnt, List<RoomItem> result);
    void onEnterRoomResult(String error);
    void showNotice(String s);
}
