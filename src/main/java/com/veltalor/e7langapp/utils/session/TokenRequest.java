/*
 * Builds the token request: user id and token go into a JSON body, and getPacket writes that
 * body's length and the action1004 code into the shared header before returning it.
 */
package com.veltalor.e7langapp.utils.session;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

public class TokenRequest extends Request {
	public int userId;
	public long userToken;

	@Override
	public String getBody() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", userId);
			json.put("user_token", userToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public short[] getPacket() {
		header[0] = getLength(getBody());
		header[1] = ActionCode.action1004;
		return header;
	}
}
