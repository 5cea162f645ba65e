/*
 * Parses a paged reply into status fields and one OrderRecord per element of order_list. parse
 * reuses a single orders list and clears it first, so each call replaces the previous rows, and
 * any caller holding that list sees it change. OrderRecord is an inner, non-static class, so each
 * record holds a reference to its response. Its formatDate turns the stored seconds into a day
 * string.
 */
package com.veltalor.e7langapp.utils.net.history;

import com.veltalor.e7langapp.utils.net.base.Parser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [网络响应 - 订单查询]
 */
public class HistoryResponse extends Parser {
    /**
     * 请求状态
     * <ul>
     * <li><b>true</b> 查询成功</li>
     * <li><b>false</b> 查询失败</li>
     * </ul>
     */
    public boolean success = false;

    /**
     * 错误代码
     */
    public int errorCode;

    public int listPosition;
    /**
     * Created once in the constructor and never replaced, so the reference stays valid across
     * parses.
     */
    public List<OrderRecord> orders;

    public HistoryResponse() {
        orders = new ArrayList<>();
    }

    @Override
    public void parse(String json) {
        try {
            // Cleared before the JSON is read, so malformed input leaves an empty list while the
            // scalar fields keep their old values.
            orders.clear();
            JSONObject jo = new JSONObject(json);
            success = jo.optBoolean("success");
            errorCode = jo.optInt("error_code");
            listPosition = jo.optInt("list_position");
            // If order_list is missing or not an array, null comes back and orders stays empty.
            JSONArray ja = jo.optJSONArray("order_list");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    OrderRecord record = new OrderRecord();
                    // getJSONObject throws when an element is not an object. The loop then stops,
                    // rows already added stay, and later ones are dropped.
                    JSONObject jso = ja.getJSONObject(i);
                    record.orderId = jso.optString("order_id");
                    record.date = jso.optLong("order_date");
                    record.fromId = jso.optInt("order_from_id");
                    record.fromName = jso.optString("order_from_name");
                    record.toId = jso.optInt("order_to_id");
                    record.toName = jso.optString("order_to_name");
                    record.playId = jso.optInt("order_play_id");
                    record.playName = jso.optString("order_play_name");
                    record.playLevel = jso.optInt("order_play_level");
                    record.image = jso.optString("order_image");
                    record.ticketCount = jso.optInt("order_ticketCount");
                    // optDouble gives NaN for an absent key, unlike the 0 that optInt gives.
                    record.money = jso.optDouble("order_money");
                    record.status = jso.optInt("order_status");
                    record.fromHead = jso.optString("order_from_head");
                    record.toHead = jso.optString("order_to_head");
                    record.playHead = jso.optString("order_play_head");
                    record.message = jso.optString("order_message");
                    record.evaluation = jso.optInt("order_evaluation");
                    // Read as an int, while order_date is read as a long.
                    record.evaluationDate = jso.optInt("order_evaluation_date");
                    record.result = jso.optInt("order_result");
                    orders.add(record);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class OrderRecord {
        public String orderId;
        public long date;
        public int fromId;
        public String fromName;
        public int toId;
        public String toName;
        public int playId;
        public String playName;
        public int playLevel;
        public String image;
        public int ticketCount;
        public double money;
        public int status;
        public String fromHead;
        public String toHead;
        public String playHead;
        public String message;
        public int evaluation;
        public int evaluationDate;
        public int result;

        /**
         * Multiplies the stored seconds by 1000 to get Date's milliseconds and formats them in the
         * default time zone. For example, 86400 becomes 86400000 ms, which is 1970/01/02 in UTC.
         * Any exception yields an empty string.
         */
        public String formatDate() {
            String d = "";
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                Date date = new Date(this.date * 1000);
                d  = df.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return d;
        }
    }
}
