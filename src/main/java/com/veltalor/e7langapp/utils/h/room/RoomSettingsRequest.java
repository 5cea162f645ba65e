/*
 * Holds the options for opening a room, sends them as a JSON body under action2001, and saves them
 * through PrefsHelper. saveSettings stores exactly the string getBody produces, and loadSettings
 * reads back the same keys. The two stay in step only while their key names match.
 */
package com.veltalor.e7langapp.utils.h.room;

import android.content.Context;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.messaging.PrefsHelper;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomSettingsRequest extends Request {

    public boolean mustWin = false;

    public int userId;
    public long token;

    public int level;
    public int maxUser;
    public int platform;
    public int mode;

    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", token);

            object.put("room_level", level);
            object.put("room_maxUser", maxUser);
            object.put("room_platform", platform);
            object.put("room_mode", mode);
            object.put("room_mustWin", mustWin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.action2001;
        return header;
    }


    /**
     * The stored string includes the user id and token along with the room options, so loading
     * restores those too.
     */
    public void saveSettings(Context context) {
        String body = getBody();
        PrefsHelper.saveOpenRoom(context, body);
    }

    public void loadSettings(Context context) {
        String settings = PrefsHelper.getOpenRoom(context);
        try {
            // Empty or malformed stored text throws here; the exception is logged and every field
            // keeps its current value.
            JSONObject object = new JSONObject(settings);
            userId = object.optInt("user_id");
            token = object.optLong("user_token");

            platform = object.optInt("room_platform");
            mode = object.optInt("room_mode");
            maxUser = object.optInt("room_maxUser");
            level = object.optInt("room_level");
            // A missing room_mustWin reads as false, matching the field's default.
            mustWin = object.optBoolean("room_mustWin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
