/*
 * Pulls success and msg out of a send-message reply, defaulting to false and an empty string, with
 * both left unchanged if the body is not valid JSON.
 */
package com.veltalor.e7langapp.utils.request.sendmessage;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.api.base.ApiResponse;

public class SendMessageResponse extends ApiResponse {
	
	public boolean success;
	public String message;

	@Override
	public void parse(String response) {
		try {
			JSONObject node = new JSONObject(response);
			success = node.optBoolean("success");
			message = node.optString("msg");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
