/*
 * Gives one lazily created access point to the saved current room; every query rebuilds a RoomInfo
 * from preferences through the shared AppContext, and leaving clears those preferences, so nothing
 * is held in memory between calls.
 */
package com.veltalor.e7langapp.utils.config;

import android.content.Context;

import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;

/**
 * 保存的当前房间：进入房间时 OkamiRoomManager 把房间信息存下来，离开房间时清除
 */
public class RoomManager {

    private static RoomManager instance;

    public static RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    private Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public boolean isInRoom() {
        // A godId of 0 counts as not being in a room.
        return getRoomInfo().godId != 0;
    }

    public RoomInfo getRoomInfo() {
        RoomInfo info = new RoomInfo();
        info.loadFromPrefs(getContext());
        return info;
    }

    public void leaveRoom() {
        new RoomInfo().clearPrefs(getContext());
    }
}
