/*
 * Builds the request for room information with the same five JSON keys as GodRoomRequest: user id
 * and token, platform, mode and room id. getPacket takes the length of the JSON from getBody for
 * header slot 0 and sets ROOM_INFO as the action in slot 1.
 */
package com.veltalor.e7langapp.utils.room2;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoRequest extends Request {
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
        header[1] = ActionCode.ROOM_INFO;
        return header;
    }
}
