/*
 * Parses a room list reply into RoomItem objects, one per entry in room_list. Each parse clears
 * rooms first, so the list holds only the latest reply. The entries carry no platform, so the
 * value given to setPlatform before parsing is copied into every item.
 */
package com.veltalor.e7langapp.utils.h.roomlist;

import com.veltalor.e7langapp.activity.main.okami.RoomItem;
import com.veltalor.e7langapp.utils.net.base.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomListResponse extends Parser implements Serializable {

    public boolean success = false;

    public int listPosition = 0;

    public List<RoomItem> rooms = new ArrayList<>();
    private int platform;

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public void parse(String result) {
        try {
            // Cleared before parsing, so unparsable text leaves rooms empty instead of holding the
            // previous page.
            rooms.clear();
            JSONObject object = new JSONObject(result);
            success = object.optBoolean("success");
            listPosition = object.optInt("list_position");
            // If room_list is missing, this throws and parsing stops with success and listPosition
            // already set and rooms empty.
            JSONArray array = object.getJSONArray("room_list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    RoomItem room = new RoomItem();
                    // An entry that is not an object throws here, which keeps the rooms added
                    // before it and drops the rest.
                    JSONObject roomDate = array.getJSONObject(i);
                    room.godId = roomDate.optInt("god_id");
                    room.godHeader = roomDate.optString("god_header");
                    room.godName = roomDate.optString("god_name");
                    room.godTitle = roomDate.optString("god_title");

                    room.gameStarted = roomDate.optBoolean("room_isPlay");
                    room.userCount = roomDate.optInt("room_userCount");
                    room.level = roomDate.optInt("room_level");
                    room.maxCount = roomDate.optInt("room_maxCount");
                    room.mode = roomDate.optInt("room_mode");
                    room.gameStarted = roomDate.optBoolean("room_isPlay");
                    room.mustWin = roomDate.optBoolean("room_mustWin");

                    room.platform = platform;

                    rooms.add(room);
                }
            }
        } catch (JSONException e) {

        }
    }
}
