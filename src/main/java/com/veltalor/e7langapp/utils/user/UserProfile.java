/*
 * Holds the logged-in user's profile: parse fills it from a JSON reply, save writes the fields
 * back as JSON through PrefsHelper.saveLogin, and load reads that JSON and runs it through parse
 * again. save uses the keys parse reads except error_code, so a save and load round trip restores
 * every field but errorCode, which comes back as 0. copyFrom overlays part of the fields from a
 * UserResponse.
 */
package com.veltalor.e7langapp.utils.user;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.messaging.PrefsHelper;
import com.veltalor.e7langapp.utils.net.base.Parser;
import com.veltalor.e7langapp.utils.net.user.UserResponse;

public class UserProfile extends Parser {
	public boolean success = false;
	public int errorCode;
	public String name = "";
	public String header = "";
	public String city = "";
	public String hero = "";
	public String phone = "";
	public String deviceId = "";
	public int gender;
	public long userToken;
	public int level;
	public int position;
	public int userId;
	public int isGod;
	public int regTime;
	public int freeTicket;
	public int totalTicket;
	public int gift;
	public long birthday;
	public int firstLogin;
	public double ticketIncome;
	public double giftIncome;

	@Override
	public void parse(String response) {
		// An empty or null response is ignored, leaving every field as it was, which also covers
		// load when the stored value is empty.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				// The opt getters never throw on missing keys: strings become empty, numbers 0 and
				// booleans false, so a partial reply resets absent fields instead of keeping old
				// ones.
				success = json.optBoolean("success");
				userId = json.optInt("user_id");
				errorCode = json.optInt("error_code");
				userToken = json.optLong("user_token");
				isGod = json.optInt("user_isGod");
				name = json.optString("user_name");
				header = json.optString("user_header");
				deviceId = json.optString("user_device_id");
				gender = json.optInt("user_gender");
				phone = json.optString("user_phone");
				city = json.optString("user_city");
				hero = json.optString("user_hero");
				level = json.optInt("user_level");
				firstLogin = json.optInt("first_login");
				position = json.optInt("user_position");
				regTime = json.optInt("user_regtime");
				freeTicket = json.optInt("user_freeTicket");
				totalTicket = json.optInt("user_totalTicket");
				gift = json.optInt("user_gift");
				birthday = json.optLong("user_birthday");
				// Incomes fall back to 0 when absent or not numeric.
				ticketIncome = json.optDouble("user_ticketIncome", 0);
				giftIncome = json.optDouble("user_giftIncome", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void load(Context context) {
		String response = PrefsHelper.getLogin(context);
		parse(response);
	}

	/**
	 * Only delegates to PrefsHelper.setPhoneLogin; no profile field is touched.
	 */
	public void setAutoLogin(Context context, boolean autoLogin) {
		PrefsHelper.setPhoneLogin(context, autoLogin);
	}

	public void save(Context context) {
		JSONObject json = new JSONObject();
		try {
			// success is stored too, so a loaded profile reports the success value held at the
			// last save.
			json.put("success", success);
			json.put("user_id", userId);
			json.put("user_token", userToken);
			json.put("user_isGod", isGod);
			json.put("user_name", name);
			json.put("user_header", header);
			json.put("user_device_id", deviceId);
			json.put("user_gender", gender);
			json.put("user_phone", phone);
			json.put("user_city", city);
			json.put("user_hero", hero);
			json.put("user_level", level);
			json.put("first_login", firstLogin);
			json.put("user_position", position);
			json.put("user_regtime", regTime);
			json.put("user_freeTicket", freeTicket);
			json.put("user_totalTicket", totalTicket);
			json.put("user_gift", gift);
			json.put("user_birthday", birthday);
			json.put("user_ticketIncome", ticketIncome);
			json.put("user_giftIncome", giftIncome);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even if a put failed, storing whatever keys were added before the exception.
		PrefsHelper.saveLogin(context, json.toString());
	}

	/**
	 * Consults only the stored phone-login flag, not userId or userToken.
	 */
	public boolean isLoggedIn(Context context) {
		return PrefsHelper.isPhoneLogin(context);
	}

	/**
	 * Ten fields are copied; success, isGod, phone, deviceId, ticket counts, gift, incomes and the
	 * rest keep their current values, and the stored copy changes only on a later save.
	 */
	public void copyFrom(final UserResponse res) {
		this.userToken = res.userToken;
		this.gender = res.gender;
		this.level = res.level;
		this.birthday = res.birthday;
		this.position = res.position;
		this.userId = res.userId;
		this.name = res.userName;
		this.header = res.userHeader;
		this.city = res.city;
		this.hero = res.hero;
	}
}
