/*
 * Builds the request for a room's details from the caller's id and token plus platform, mode and
 * room id, all sent as JSON numbers. getPacket calls getBody again to put its length in header
 * slot 0 and puts the GOD_ROOM action in slot 1.
 */
package com.veltalor.e7langapp.utils.god;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GodRoomRequest extends Request {
    public int userId;
    public long userToken;
    public int platform;

    public int mode;
    public int roomId;

    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", userToken);
            object.put("room_platform", platform);
            object.put("room_mode", mode);
            object.put("room_id", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.GOD_ROOM;
        return header;
    }


}
