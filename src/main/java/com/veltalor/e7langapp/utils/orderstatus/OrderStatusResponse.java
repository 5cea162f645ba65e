/*
 * Parses an order-status reply into success, error code and status; missing keys give false or 0,
 * and text that is not JSON leaves the previous values and prints the stack trace.
 */
package com.veltalor.e7langapp.utils.orderstatus;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.net.base.Parser;

public class OrderStatusResponse extends Parser {
	public boolean success = false;
	public int errorCode;
	public int orderStatus;

	@Override
	public void parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			success = json.optBoolean("success");
			errorCode = json.optInt("error_code");
			orderStatus = json.optInt("order_status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
