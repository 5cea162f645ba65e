/*
 * Serialises the caller's id, token and the id to look up into a JSON body. getPacket writes that
 * body's length and action1006 into the header.
 */
package com.veltalor.e7langapp.utils.h.profile;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchProfileRequest extends Request {

    public int userId;
    public long token;
    public int searchId;

    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", token);
            object.put("search_id", searchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        // getBody is rebuilt here, so fields set after an earlier call are reflected in the header
        // length.
        header[0] = getLength(getBody());
        header[1] = ActionCode.action1006;
        return header;
    }
}
