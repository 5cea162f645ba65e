/*
 * Parses a room reply into success, message and the god's id, header, title, name and room user
 * count; the class is Serializable, so a parsed result can be passed on as one object.
 */
package com.veltalor.e7langapp.utils.room;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.net.base.Parser;

public class GodRoomResponse extends Parser implements Serializable {
	public boolean success = false;
	public String message;
	public int godId;
	public String godHeader;
	public String godTitle;
	public String godName;
	public int roomUserCount;

	@Override
	public void parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// getBoolean throws when success is missing or not a boolean, and the empty catch then
			// skips every later field, leaving them at their previous values.
			success = json.getBoolean("success");
			message = json.optString("message");
			godId = json.optInt("god_id");
			godHeader = json.optString("god_header");
			godTitle = json.optString("god_title");
			godName = json.optString("god_name");
			roomUserCount = json.optInt("room_userCount");
		} catch (JSONException e) {
		}
	}
}
