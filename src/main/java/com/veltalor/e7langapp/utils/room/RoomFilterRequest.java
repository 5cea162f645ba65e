/*
 * Holds room filter choices, serializes them as the body of an action2005 request, and through
 * save and load keeps that same JSON in preferences. Every choice starts at -1, which validate
 * treats as not yet chosen.
 */
package com.veltalor.e7langapp.utils.room;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.messaging.PrefsHelper;
import com.veltalor.e7langapp.utils.net.base.Request;

public class RoomFilterRequest extends Request {

	/**
	 * -1 marks an unset value; validate compares position, level, platform and mode against it.
	 */
	public int userId = -1;
	public long userToken = -1;
	public int userLevel = -1;
	public int userPosition = -1;
	public int roomPlatform = -1;
	public int roomMode = -1;
	public String filterId;

	@Override
	public String getBody() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", userId);
			json.put("user_token", userToken);
			json.put("user_level", userLevel);
			json.put("user_position", userPosition);
			json.put("room_platform", roomPlatform);
			json.put("room_mode", roomMode);
			json.put("filter_id", filterId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public short[] getPacket() {
		header[0] = getLength(getBody());
		header[1] = ActionCode.action2005;
		return header;
	}

	/**
	 * Stores exactly the request body, so the saved keys are the ones load reads back.
	 */
	public void save(Context context) {
		String body = getBody();
		PrefsHelper.saveRoomUserInfo(context, body);
	}

	/**
	 * filterId is not read back, so it keeps whatever value this object already had.
	 */
	public void load(Context context) {
		String body = PrefsHelper.getRoomUserInfo(context);
		try {
			JSONObject json = new JSONObject(body);
			// optInt returns 0 for a missing key, not -1, so a stored body lacking a choice loads
			// as 0 and passes validate.
			userId = json.optInt("user_id");
			userToken = json.optLong("user_token");
			userPosition = json.optInt("user_position");
			userLevel = json.optInt("user_level");
			roomPlatform = json.optInt("room_platform");
			roomMode = json.optInt("room_mode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Returns a prompt for the first unset filter option, or "" when all are set
	public String validate() {
		// With userPosition 2 and userLevel -1, the level prompt is returned even when platform
		// and mode are also -1.
		String txt = "";
		if (userPosition == -1) {
			txt = "请选择位置";
		} else if (userLevel == -1) {
			txt = "请选等级";
		} else if (roomPlatform == -1) {
			txt = "请选择平台";
		} else if (roomMode == -1) {
			txt = "请选择模式";
		}
		return txt;
	}

}
