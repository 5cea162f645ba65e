/*
 * Parses a profile reply. It always reads success and auth_status, and fills the many profile
 * fields only when isAuthed reports an auth status of 1. For any other status, every other field
 * keeps its default or its value from an earlier parse on the same object. Unparsable text is
 * logged and leaves all fields untouched.
 */
package com.veltalor.e7langapp.utils.h.profile;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponse extends Parser {
    public boolean success;
    /**
     * 认证状态(int)
     * 1=成功
     */
    public int authStatus;
    public int userPlatform;
    public int userLevelType;
    /**
     * 上分岗位(int)
     */
    public int userPostType;
    public int winGames;
    public int totalGames;
    public String historyRecord;
    public String expertHeroes;
    public String heroHonor;
    public String phoneNum;
    public String levelScreenShots;
    public String heroScreenShots;
    public String idForward;
    public String idBack;
    public String name;
    public int gender;
    public String city;
    public String header;
    public String title;
    /**
     * Stays 0 unless an authenticated reply carries user_AuthTime, while authedTime below is read
     * as a long from user_AuthedTime.
     */
    public int authTime = 0;
    public int orderNumber;
    public int goodEvaluation;
    public int totalEvaluation;
    public long authedTime = 0;
    public int gift;


    @Override
    public void parse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            success = object.optBoolean("success");
            authStatus = object.optInt("auth_status");
            // Example: auth_status 0 skips this block, so on a fresh object name stays null and
            // winGames stays 0.
            if (isAuthed()) {
                userPlatform = object.optInt("user_platform");
                userLevelType = object.optInt("user_levelType");
                userPostType = object.optInt("user_postType");
                historyRecord = object.optString("user_historyRecord");
                expertHeroes = object.optString("user_expertHeroes");
                heroHonor = object.optString("user_heroHonor");
                phoneNum = object.optString("user_phoneNum");
                levelScreenShots = object.optString("user_levelScreenShots");
                // Keys are matched exactly as written, so capitalised forms here such as
                // user_HeroScreenShots must match the reply's casing.
                heroScreenShots = object.optString("user_HeroScreenShots");
                idForward = object.optString("user_IdForward");
                idBack = object.optString("user_IdBack");
                authTime = object.optInt("user_AuthTime");
                authedTime = object.optLong("user_AuthedTime");

                goodEvaluation = object.optInt("user_good_evaluation");
                totalEvaluation = object.optInt("user_total_evaluation");
                winGames = object.optInt("user_win_games");
                totalGames = object.optInt("user_total_games");
                orderNumber = object.optInt("user_order_number");
                title = object.optString("user_title");
                name = object.optString("user_name");
                header = object.optString("user_header");
                gender = object.optInt("user_gender");
                city = object.optString("user_city");

                gift = object.optInt("user_gift");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for the status value 1, and parse uses it to decide whether to read the remaining
     * fields.
     */
    public boolean isAuthed() {
        return authStatus == 1;
    }

}
