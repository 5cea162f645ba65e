/*
 * Builds the JSON body and two-short header for the request sent with ActionCode.action3015.
 * Callers set the public fields first; getBody serialises them, and getPacket measures that body
 * and fills the header array inherited from Request.
 */
package com.veltalor.e7langapp.utils.net.account;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequest extends Request{
    public int userId;

    public String userPhone;

    public long userToken;

    public String userCode;

    public String aliAccount;

    public String realName;

    @Override
    public String getBody() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("user_token", userToken);
            // A null string field is left out of the body rather than sent as null, because put
            // with a null value removes the key.
            jsonObject.put("user_phone", userPhone);
            jsonObject.put("user_code", userCode);
            jsonObject.put("user_aliAccount", aliAccount);
            jsonObject.put("user_realName", realName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Rebuilds the body on every call, so the length always matches the fields as they are now;
     * the same header array is returned each time.
     */
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.action3015;
        return header;
    }
}
