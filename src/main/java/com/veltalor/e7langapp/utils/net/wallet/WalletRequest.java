/*
 * Serialises user id and token into JSON and pairs the body length with ActionCode.action3013 in
 * the inherited header. getPacket measures the body each time it is called.
 */
package com.veltalor.e7langapp.utils.net.wallet;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletRequest extends Request {
    public int userId;

    public long userToken;

    @Override
    public String getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("user_token", userToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Rebuilds the body each call and returns the shared header array.
     */
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.action3013;
        return header;
    }
}
