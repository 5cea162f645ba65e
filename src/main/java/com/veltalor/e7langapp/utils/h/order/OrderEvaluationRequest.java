/*
 * Builds the JSON body for submitting an order evaluation and stamps the packet header with that
 * body's length and the action3007 code. The caller fills the public fields, then getPacket calls
 * getBody itself, so the header always matches the current field values.
 */
package com.veltalor.e7langapp.utils.h.order;

import android.text.TextUtils;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEvaluationRequest extends Request {

    public int userId;
    public long token;

    public String orderId;

    /**
     * 评价
     */
    public int evaluation = 1;

    public int result = 2;

    public String message;

    public String image;

    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", token);
            object.put("order_id", orderId);
            object.put("order_evaluation", evaluation);
            object.put("order_result", result);
            object.put("order_message", message);
            // A null or empty image leaves the order_image key out instead of sending an empty
            // string.
            if (!TextUtils.isEmpty(image)) {
                object.put("order_image", image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.action3007;
        return header;
    }
}
