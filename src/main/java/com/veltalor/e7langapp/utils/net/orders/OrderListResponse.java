/*
 * Parses a reply into status fields and a list of OrderItem rows, one per element of order_list.
 * The timestamp is formatted to text during parsing, and each row starts with parsed set to false.
 * The orders list is created once and cleared on every parse, so it always holds only the latest
 * reply's rows.
 */
package com.veltalor.e7langapp.utils.net.orders;

import com.veltalor.e7langapp.utils.net.base.Parser;
import com.veltalor.e7langapp.utils.net.model.OrderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [网络响应 - 订单查询]
 */
public class OrderListResponse extends Parser {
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
    public List<OrderItem> orders;

    public OrderListResponse() {
        orders = new ArrayList<>();
    }

    @Override
    public void parse(String json) {
        try {
            // Cleared before the JSON is read, so malformed input leaves the list empty.
            orders.clear();
            JSONObject jo = new JSONObject(json);
            success = jo.optBoolean("success");
            errorCode = jo.optInt("error_code");
            listPosition = jo.optInt("list_position");
            JSONArray ja = jo.optJSONArray("order_list");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    // A non-object element throws; the rows before it remain and the rest are
                    // skipped.
                    JSONObject jso = ja.getJSONObject(i);
                    OrderItem orderItem = new OrderItem();
                    orderItem.orderId = jso.optString("order_id");

                    // order_date is taken as seconds and scaled to milliseconds, and format
                    // accepts the boxed Long as a Number. A missing key gives 0, which formats as
                    // 1970/01/01 00:00 in UTC.
                    Long date = jso.optLong("order_date") * 1000;
                    orderItem.date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);

                    orderItem.fromId = jso.optInt("order_from_id");
                    orderItem.fromName = jso.optString("order_from_name");
                    orderItem.toId = jso.optInt("order_to_id");
                    orderItem.toName = jso.optString("order_to_name");
                    orderItem.playId = jso.optInt("order_play_id");
                    orderItem.playName = jso.optString("order_play_name");
                    orderItem.ticketCount = jso.optInt("order_ticketCount");
                    // optInt truncates a fractional order_money, so 12.5 becomes 12;
                    // HistoryResponse reads the same key as a double.
                    orderItem.money = jso.optInt("order_money");
                    orderItem.status = jso.optInt("order_status");

                    orderItem.image = jso.optString("order_image");
                    orderItem.playLevel = jso.optInt("order_play_level");
                    orderItem.mustWin = jso.optBoolean("order_mustWin", false);
                    orderItem.parsed = false;
                    orders.add(orderItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
