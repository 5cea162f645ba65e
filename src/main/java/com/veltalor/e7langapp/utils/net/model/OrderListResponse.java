/*
 * Parses an order-list reply into status fields and a list of OrderItem objects, one per entry of
 * order_list. Each call empties the list first, so the object holds only the latest reply, and
 * list_position from that reply is kept alongside it.
 */
package com.veltalor.e7langapp.utils.net.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.net.base.Parser;

public class OrderListResponse extends Parser {
	public boolean success = false;
	public int errorCode;
	public int listPosition;

	public List<OrderItem> orders = new ArrayList<OrderItem>();

	@Override
	public void parse(String response) {
		try {
			// Cleared before parsing so that a reply that fails to parse or has no order_list
			// leaves an empty list rather than the previous orders.
			orders.clear();
			JSONObject json = new JSONObject(response);
			success = json.optBoolean("success");
			errorCode = json.optInt("error_code");
			listPosition = json.optInt("list_position");

			// A missing or non-array order_list yields null, in which case no orders are added.
			JSONArray jOrders = json.optJSONArray("order_list");
			if (jOrders != null) {
				for (int i = 0; i < jOrders.length(); i++) {
					// getJSONObject throws when an entry is not an object; the catch then ends
					// parsing, keeping the orders added before it.
					JSONObject jo = jOrders.getJSONObject(i);
					OrderItem order = new OrderItem();
					order.orderId = jo.optString("order_id");
					// order_date is read as seconds and scaled to milliseconds, so 1 becomes 1000;
					// a missing date gives 0, which formats as the epoch in the device time zone.
					Long ts = jo.optLong("order_date") * 1000L;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					// SimpleDateFormat.format accepts a Number and reads it as milliseconds since
					// the epoch.
					order.date = sdf.format(ts);

					order.fromId = jo.optInt("order_from_id");
					order.fromName = jo.optString("order_from_name");
					order.toId = jo.optInt("order_to_id");
					order.toName = jo.optString("order_to_name");
					order.playId = jo.optInt("order_play_id");
					order.playName = jo.optString("order_play_name");
					order.ticketCount = jo.optInt("order_ticketCount");
					order.money = jo.optInt("order_money");
					order.status = jo.optInt("order_status");
					order.mustWin = jo.optBoolean("order_mustWin", false);
					order.image = jo.optString("order_image");
					order.playLevel = jo.optInt("order_play_level");
					// Marks the item as built from a reply; a freshly constructed OrderItem keeps
					// parsed false.
					order.parsed = true;
					orders.add(order);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
