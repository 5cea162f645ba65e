/*
 * Parses the room information reply into status, room level, play and must-win values, occupancy
 * counts and the list of seated users. setRoomId must run before parse so that each GodUser gets
 * the room id; otherwise each one carries 0.
 */
package com.veltalor.e7langapp.utils.room2;

import com.veltalor.e7langapp.utils.god.GodUser;
import com.veltalor.e7langapp.utils.net.base.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoResponse extends Parser {
    public boolean success = false;
    public int errorCode;
    public int roomLevel;
    /**
     * Held as an int taken straight from "room_isPlay", not converted to a boolean.
     */
    public int isPlaying;

    public int mustWin;

    public int userCount;
    public int maxCount;
    private int roomId;

    public List<GodUser> users = new ArrayList<>();


    @Override
    public void parse(String body) {
        try {
            JSONObject object = new JSONObject(body);
            success = object.optBoolean("success");

            errorCode = object.optInt("error_code");

            roomLevel = object.optInt("room_level");
            isPlaying = object.optInt("room_isPlay");
            mustWin = object.optInt("room_mustWin");

            // Both counts are taken as reported; nothing here checks that users.size() matches
            // userCount.
            userCount = object.optInt("room_userCount");
            maxCount = object.optInt("room_maxCount");

            // A missing "user_list" throws here before users is cleared, so the previous list
            // stays and the exception is only printed.
            JSONArray u = object.getJSONArray("user_list");
            users.clear();
            if (u != null) {
                for (int i = 0; i < u.length(); i++) {
                    JSONObject ui = u.getJSONObject(i);
                    GodUser user = new GodUser();
                    user.userId = ui.optInt("user_id");
                    user.name = ui.optString("user_name");
                    user.level = ui.optInt("user_level");
                    user.header = ui.optString("user_header");
                    user.position = ui.optInt("user_position");
                    user.roomId = roomId;
                    user.active = true;
                    users.add(user);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
