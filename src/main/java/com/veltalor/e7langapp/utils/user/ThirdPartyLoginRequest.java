/*
 * Builds a third-party login request holding uid, access token, account type, name, header and
 * gender. getBody and fromJson use the same six keys, so a body from getBody can be read back into
 * another instance with fromJson, and getPacket tags the packet with action1001.
 */
package com.veltalor.e7langapp.utils.user;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

public class ThirdPartyLoginRequest extends Request {
	public String uid;
	public String accessToken;
	public int type;
	public String name;
	public String userHeader;
	public int gender;

	@Override
	public String getBody() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_uid", uid);
			json.put("user_accessToken", accessToken);
			json.put("user_type", type);
			json.put("user_name", name);
			json.put("user_header", userHeader);
			json.put("user_gender", gender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public short[] getPacket() {
		header[0] = getLength(getBody());
		header[1] = ActionCode.action1001;
		return header;
	}

	/**
	 * Missing text keys become empty strings and missing number keys 0; if the input is not JSON,
	 * no field changes.
	 */
	public void fromJson(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			uid = jObj.optString("user_uid");
			accessToken = jObj.optString("user_accessToken");
			type = jObj.optInt("user_type");
			name = jObj.optString("user_name");
			userHeader = jObj.optString("user_header");
			gender = jObj.optInt("user_gender");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
