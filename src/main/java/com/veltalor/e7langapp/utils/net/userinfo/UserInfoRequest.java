/*
 * Builds the JSON body for a user-info lookup from the three public fields and fills the inherited
 * header with the body's length and the action1005 code.
 */
package com.veltalor.e7langapp.utils.net.userinfo;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends Request {
    public int userId;
    public long userToken;
    public int searchId;//搜索的用户id

    @Override
    public String getBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id",userId);
            json.put("user_token",userToken);
            json.put("search_id",searchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public short[] getPacket() {
        // getLength receives a freshly built body, so the header matches only if no field changes
        // before that body is sent.
        header[0] = getLength(getBody());
        header[1] = ActionCode.action1005;
        return header;
    }
}
