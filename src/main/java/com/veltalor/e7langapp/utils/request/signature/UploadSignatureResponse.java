/*
 * Reads success, data and msg from a signature-upload reply, giving false and empty strings for
 * absent keys; a parse error prints a stack trace and leaves the fields untouched.
 */
package com.veltalor.e7langapp.utils.request.signature;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.api.base.ApiResponse;

public class UploadSignatureResponse extends ApiResponse {
	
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
