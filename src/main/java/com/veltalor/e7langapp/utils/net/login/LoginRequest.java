/*
 * Builds the JSON body for the login check from user id, token, phone and code. It sets the
 * inherited header to the body length and ActionCode.action1010. getPacket measures the body at
 * the time of the call, so the fields must be set first.
 */
package com.veltalor.e7langapp.utils.net.login;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [网络请求 - 登录检查]
 */
public class LoginRequest extends Request {
    public int userId;

    public String userPhone;

    public long userToken;

    public String userCode;

    @Override
    public String getBody() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("user_token", userToken);
            jsonObject.put("user_phone", userPhone);
            // A null phone or code is left out of the body, since put with null removes the key.
            jsonObject.put("user_code", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.action1010;
        return header;
    }
}
