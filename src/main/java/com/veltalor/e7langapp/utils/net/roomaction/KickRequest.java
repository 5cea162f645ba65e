/*
 * Builds a kick request. getBody writes the five public fields into a JSON object, and getPacket
 * fills the inherited header with that body's length and the action2009 code. Set every field
 * before calling either method, and keep the key names exactly as spelled, including the
 * mixed-case user_kickID.
 */
package com.veltalor.e7langapp.utils.net.roomaction;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class KickRequest extends Request {
    public long userToken;
    public int userId;
    public int roomPlatform;
    public int roomMode;
    public int kickId;

    @Override
    public String getBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("user_token", userToken);
            json.put("room_platform", roomPlatform);
            json.put("room_mode", roomMode);
            json.put("user_kickID", kickId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public short[] getPacket() {
        // getBody is rebuilt here, so if a field changes after this call, the header length no
        // longer matches the body that is sent later.
        header[0] = getLength(getBody());
        header[1] = ActionCode.action2009;
        return header;
    }
}
