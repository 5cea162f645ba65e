/*
 * Parses a user summary reply into public fields. success is read first with getBoolean, so a
 * reply that lacks a boolean success, or text that is not JSON, aborts the whole parse. In that
 * case every field is left unchanged and the error is only logged.
 */
package com.veltalor.e7langapp.utils.net.roomuser;

import android.util.Log;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSummaryResponse extends Parser {

    public boolean success = false;

    public int userId;
    public String userName;
    public String userHeader;
    public int level;
    public int position;
    public int roomId;

    @Override
    public void parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            this.success = json.getBoolean("success");

            // The remaining keys use opt getters, so an absent key falls back to a default instead
            // of throwing.
            this.userName = json.optString("user_name");
            this.userHeader = json.optString("user_header");
            this.level = json.optInt("user_level");
            this.userId = json.optInt("user_id");
            this.position = json.optInt("user_position");
        } catch (JSONException e) {
            Log.i("znh", "dex----->" + e.getMessage());
        }
    }
}
