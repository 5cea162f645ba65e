/*
 * Serialises user id, token, page count and list position into JSON, and pairs the body length
 * with ActionCode.action3003 in the inherited header. Set the fields before calling getPacket,
 * since the length is taken from the body built at that moment.
 */
package com.veltalor.e7langapp.utils.net.orders;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [网络请求 - 订单查询]
 */
public class OrderListRequest extends Request {
    public int userId;

    public long userToken;

    public int orderCount;
    public int listPosition;


    @Override
    public String getBody() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("user_token", userToken);
            // Same keys as HistoryRequest apart from search_id, which is not sent here.
            jsonObject.put("order_count", orderCount);
            jsonObject.put("list_position", listPosition);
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
        header[1] = ActionCode.action3003;
        return header;
    }
}
