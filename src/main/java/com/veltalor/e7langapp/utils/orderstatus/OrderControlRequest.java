/*
 * Builds the order-control request: getBody serializes user id, token, order id and the control
 * value, and getPacket stamps the shared header with the body length and the action3008 code.
 */
package com.veltalor.e7langapp.utils.orderstatus;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

public class OrderControlRequest extends Request {
	public int userId;
	public long userToken;
	public String orderId;
	public int orderCtrl;
	public String godImage;

	@Override
	public String getBody() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", userId);
			json.put("user_token", userToken);
			json.put("order_id", orderId);
			json.put("order_ctrl", orderCtrl);
			// order_godImg is sent only when godImage is non-null and non-empty; otherwise the key
			// is left out of the JSON entirely.
			if (!TextUtils.isEmpty(godImage)) {
				json.put("order_godImg", godImage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public short[] getPacket() {
		header[0] = getLength(getBody());
		header[1] = ActionCode.action3008;
		return header;
	}
}
