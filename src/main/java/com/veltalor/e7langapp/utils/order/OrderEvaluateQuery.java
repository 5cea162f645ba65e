/*
 * Serializes the user's id, token and order id into a JSON body, and stamps the shared header with
 * the body's length and action code action3005 before sending.
 */
package com.veltalor.e7langapp.utils.order;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the evaluation already saved for one order. The reply is read by
 * OrderEvaluateResponse.
 */
public class OrderEvaluateQuery extends Request {
    public int userId;
    public long userToken;

    public String orderId;

    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", userToken);
            object.put("order_id", orderId);
        } catch (JSONException e) {
            // A failed put is only logged, and the fields added so far are still sent.
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        // getPacket builds the body again to measure it, so set the fields before calling it, or
        // the length and the body sent may differ.
        header[0] = getLength(getBody());
        header[1] = ActionCode.action3005;
        return header;
    }
}
