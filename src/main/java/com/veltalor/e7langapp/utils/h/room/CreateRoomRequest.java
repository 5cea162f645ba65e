/*
 * Sends a room creation request with the user's id, token, platform and mode as JSON. getPacket
 * recomputes the body to set the length slot and tags it with action2002. Unlike
 * RoomSettingsRequest, it carries no level, size or must-win option.
 */
package com.veltalor.e7langapp.utils.h.room;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoomRequest extends Request {

    public int userId;
    public long token;

    public int platform;
    public int mode;

    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", token);
            object.put("room_platform", platform);
            object.put("room_mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.action2002;
        return header;
    }

}
