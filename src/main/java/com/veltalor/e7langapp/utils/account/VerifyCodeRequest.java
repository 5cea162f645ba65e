/*
 * Builds the outgoing message that submits a code for a phone number along with the user's id and
 * token; getBody turns the fields into JSON and getPacket stamps the header.
 */
package com.veltalor.e7langapp.utils.account;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeRequest extends Request {
    public int userId;
    public long userToken;
    public String phone;
    public String code;

    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", userToken);
            object.put("user_phone", phone);
            object.put("user_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        // Slot 0 carries the length derived from the same JSON text that getBody produces, and
        // slot 1 carries the action.
        header[0] = getLength(getBody());
        header[1] = ActionCode.VERIFY_CODE;
        return header;
    }
}
