/*
 * Reads success, data and msg from a purchase reply; missing keys give false and empty strings,
 * and an unparsable body leaves all three fields as they were.
 */
package com.veltalor.e7langapp.utils.request.purchase;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.api.base.ApiResponse;

public class PurchaseResponse extends ApiResponse {
	
	public boolean success;
	public String data;
	public String message;

	@Override
	public void parse(String response) {
		try {
			JSONObject node = new JSONObject(response);
			success = node.optBoolean("success");
			data = node.optString("data");
			message = node.optString("msg");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
