/*
 * Parses a token-check reply into success only; if success is missing or not a boolean, getBoolean
 * throws, the exception is swallowed and success keeps its prior value.
 */
package com.veltalor.e7langapp.utils.session;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.net.base.Parser;

public class TokenCheckResponse extends Parser {
	public boolean success = false;

	@Override
	public void parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			success = json.getBoolean("success");
		} catch (JSONException e) {
		}
	}
}
