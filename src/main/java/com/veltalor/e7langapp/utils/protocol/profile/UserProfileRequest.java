/*
 * Packs a user's profile fields into one JSON body, with every key prefixed user_, and getPacket
 * puts that body's getLength result and an action code into the inherited header; being
 * Serializable, a filled instance can be passed around whole before it is sent.
 */
package com.veltalor.e7langapp.utils.protocol.profile;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

public class UserProfileRequest extends Request implements Serializable {
	
	public int userId;
	public long userToken;
	/**
	 * These three ints default to -1, so a request that never sets them still sends -1 for each.
	 */
	public int platform = -1;
	public int levelType = -1;
	public int postType = -1;
	public String historyRecord;
	public String expertHeroes;
	public String heroHonor;
	public String phoneNumber;
	public String code;
	public String levelScreenShots;
	public String heroScreenShots;
	public String idForward;
	public String idBack;
	
	@Override
	public String getBody() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", userId);
			obj.put("user_token", userToken);
			obj.put("user_platform", platform);
			obj.put("user_levelType", levelType);
			obj.put("user_postType", postType);
			// Null string fields are left out of the body, since JSONObject.put with a null value
			// removes the key instead of writing null.
			obj.put("user_historyRecord", historyRecord);
			obj.put("user_expertHeroes", expertHeroes);
			obj.put("user_heroHonor", heroHonor);
			obj.put("user_phoneNum", phoneNumber);
			obj.put("user_code", code);
			obj.put("user_levelScreenShots", levelScreenShots);
			obj.put("user_HeroScreenShots", heroScreenShots);
			obj.put("user_IdForward", idForward);
			obj.put("user_IdBack", idBack);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	@Override
	public short[] getPacket() {
		header[0] = getLength(getBody());
		header[1] = ActionCode.action1007;
		return header;
	}
}
