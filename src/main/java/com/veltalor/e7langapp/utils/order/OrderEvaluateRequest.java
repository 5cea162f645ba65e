/*
 * Builds the message that records an evaluation of an order: rating, result, a text message and an
 * image string, with the user's id, token and order id. getBody serialises them and getPacket sets
 * length and action in the inherited header.
 */
package com.veltalor.e7langapp.utils.order;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEvaluateRequest extends Request {
    public int userId;
    public long userToken;

    public String orderId;
    public int evaluation;
    public int result;
    public String message;
    public String image;


    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", userToken);
            object.put("order_id", orderId);
            object.put("order_evaluation", evaluation);
            object.put("order_result", result);
            // With org.json, putting a null String removes the key, so an unset message or image
            // is left out of the body.
            object.put("order_message", message);
            object.put("order_image", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.ORDER_UPDATE;
        return header;
    }
}
