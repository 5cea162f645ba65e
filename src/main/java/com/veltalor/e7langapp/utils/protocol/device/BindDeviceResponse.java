/*
 * Reads a JSON reply into success and errorCode, which become false and 0 when a key is absent; if
 * the body does not parse, both keep their previous values after the stack trace is printed.
 */
package com.veltalor.e7langapp.utils.protocol.device;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.net.base.Parser;

public class BindDeviceResponse extends Parser {
	
	public boolean success = false;
	public int errorCode;
	
	@Override
	public void parse(String body) {
		try {
			JSONObject obj = new JSONObject(body);
			success = obj.optBoolean("success");
			errorCode = obj.optInt("error_code");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
