/*
 * Serialises a paged query of user id, search id, token, list position and count into JSON, and
 * pairs it with ActionCode.action3009 in the inherited header. Fields must be set before
 * getPacket, which measures the body at that moment.
 */
package com.veltalor.e7langapp.utils.net.history;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [网络请求 - 订单查询]
 */
public class HistoryRequest extends Request {
    public int userId;
    public int searchId;

    public long userToken;

    /**
     * Sent as order_count and list_position; HistoryResponse reads list_position back from the
     * reply.
     */
    public int orderCount;
    public int listPosition;


    @Override
    public String getBody() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("search_id", searchId);
            jsonObject.put("user_token", userToken);
            jsonObject.put("list_position", listPosition);
            jsonObject.put("order_count", orderCount);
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
        header[1] = ActionCode.action3009;
        return header;
    }
}
