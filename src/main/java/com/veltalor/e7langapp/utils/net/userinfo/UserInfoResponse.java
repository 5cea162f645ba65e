/*
 * Maps a user-info JSON reply onto public fields, one key per field. The success flag is required
 * and read first with getBoolean. If it is missing or not boolean, or the text is not JSON, the
 * exception is logged and no field is changed. Every other key is optional and falls back to its
 * opt getter's default, so a partial reply still fills what it contains.
 */
package com.veltalor.e7langapp.utils.net.userinfo;

import android.util.Log;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends Parser {
    public boolean success;

    public int userId;
    public String userName;
    public String userHeader;
    public int level;
    public int gender;
    public long birthday;
    public String city;
    public String hero;
    public int isGod;
    public int position;
    public int freeTicket;
    public int totalTicket;
    public int gift;
    public double giftIncome;
    public double ticketIncome;
    public String deviceId;

    @Override
    public void parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            this.success = json.getBoolean("success");

            this.userId = json.optInt("user_id");
            this.userName = json.optString("user_name");
            this.userHeader = json.optString("user_header");
            this.level = json.optInt("user_level");
            this.gender = json.optInt("user_gender");
            this.birthday = json.optLong("user_birthday");
            this.city = json.optString("user_city");
            this.hero = json.optString("user_hero");
            this.isGod = json.optInt("user_isGod");
            this.position = json.optInt("user_position");
            this.freeTicket = json.optInt("user_freeTicket");
            this.totalTicket = json.optInt("user_totalTicket");
            this.gift = json.optInt("user_gift");
            // The explicit 0 fallback matters, because optDouble without one returns NaN for a
            // missing or non-numeric key; both income fields therefore read 0 in that case.
            this.giftIncome = json.optDouble("user_giftIncome",0);
            this.ticketIncome = json.optDouble("user_ticketIncome",0);

            this.deviceId = json.optString("user_device_id");
        } catch (JSONException e) {
            Log.i("znh", "dex----->" + e.getMessage());
        }
    }
}
