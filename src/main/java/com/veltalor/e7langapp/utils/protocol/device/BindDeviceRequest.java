/*
 * Serializes a user id, token and device id into a JSON body, and getPacket fills the inherited
 * header with that body's getLength result and this request's action code.
 */
package com.veltalor.e7langapp.utils.protocol.device;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

public class BindDeviceRequest extends Request {
	
	public int userId;
	public long userToken;
	public String deviceId;

	@Override
	public String getBody() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", userId);
			obj.put("user_token", userToken);
			// A null deviceId removes the key, because JSONObject.put with null drops the mapping,
			// so the body then has only two entries.
			obj.put("user_device_id", deviceId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public short[] getPacket() {
		header[0] = getLength(getBody());
		header[1] = ActionCode.action1008;
		return header;
	}
}
