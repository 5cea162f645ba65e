/*
 * Builds the order-list query: getBody serializes user id, token, page size and list position as
 * JSON, and getPacket fills the shared header with that body's length and the action3004 code.
 */
package com.veltalor.e7langapp.utils.net.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

public class OrderListRequest extends Request {
	public int userId;
	public long userToken;
	public int orderCount;
	public int listPosition;

	@Override
	public String getBody() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", userId);
			json.put("user_token", userToken);
			json.put("order_count", orderCount);
			json.put("list_position", listPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public short[] getPacket() {
		// The body is rebuilt at call time, so header[0] reflects the fields as they are now; set
		// them all before calling getPacket.
		header[0] = getLength(getBody());
		header[1] = ActionCode.action3004;
		return header;
	}
}
