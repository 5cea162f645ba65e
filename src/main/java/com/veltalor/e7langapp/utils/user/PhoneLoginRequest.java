/*
 * Builds the phone login request from phone and code, and fromJson refills both fields from a JSON
 * string using the same keys getBody writes.
 */
package com.veltalor.e7langapp.utils.user;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

public class PhoneLoginRequest extends Request {
	public String phone;
	public String code;

	@Override
	public String getBody() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_phone", phone);
			json.put("user_code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public short[] getPacket() {
		// The length is computed directly as 4 plus the body's char count; a 30-char body gives a
		// header length of 34.
		header[0] = (short) (4 + getBody().length());
		header[1] = ActionCode.action1002;
		return header;
	}

	/**
	 * Missing keys give empty strings; text that is not JSON leaves both fields unchanged.
	 */
	public void fromJson(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			phone = jObj.optString("user_phone");
			code = jObj.optString("user_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
