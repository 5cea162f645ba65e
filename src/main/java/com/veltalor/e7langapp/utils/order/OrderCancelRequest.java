/*
 * Builds the message that cancels an order, carrying the user's id and token and the order id as
 * JSON.
 */
package com.veltalor.e7langapp.utils.order;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelRequest extends Request {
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
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        header[0] = getLength(getBody());
        // Shares the ORDER_UPDATE action with OrderEvaluateRequest, so the two messages differ
        // only in their body.
        header[1] = ActionCode.ORDER_UPDATE;
        return header;
    }
}
