/*
 * Parses the reply's success flag and error_code into fields, giving false and 0 when a key is
 * absent; if the body is not valid JSON, both keep their prior values.
 */
package com.veltalor.e7langapp.utils.protocol.profile;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.net.base.Parser;

public class UserProfileResponse extends Parser implements Serializable{
	
	public boolean success = false;
	public int errorCode;
	
	@Override
	public void parse(String body) {
		try {
			JSONObject json = new JSONObject(body);
			success = json.optBoolean("success");
			errorCode = json.optInt("error_code");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
