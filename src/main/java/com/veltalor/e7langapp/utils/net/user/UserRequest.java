/*
 * Serialises all twelve profile fields into one JSON body, including type, id, token, name, avatar
 * key, gender, level, position, birthday, city and hero. It sends them with ActionCode.action1003
 * and the body length in the inherited header. Callers fill the fields first, because getPacket
 * measures the body built at that moment.
 */
package com.veltalor.e7langapp.utils.net.user;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRequest extends Request {
    public int userType;

    public int userId;

    public long userToken;

    public String userName;

    public int gender;

    public int level;

    /**
     * Sent as a long under user_birthday; UserResponse reads it back with optLong.
     */
    public long birthday;

    public String city;

    public String hero;

    public int position;

    public int isGod;

    public String userHeader;

    @Override
    public String getBody() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_type", userType);
            jsonObject.put("user_id", userId);
            jsonObject.put("user_token", userToken);
            jsonObject.put("user_isGod", isGod);
            // A null name, header, city or hero is omitted from the body, because put with null
            // removes the key.
            jsonObject.put("user_name", userName);
            jsonObject.put("user_header", userHeader);
            jsonObject.put("user_gender", gender);
            jsonObject.put("user_level", level);
            jsonObject.put("user_position", position);
            jsonObject.put("user_birthday", birthday);
            jsonObject.put("user_city", city);
            jsonObject.put("user_hero", hero);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Rebuilds the body each call and returns the shared header array.
     */
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.action1003;
        return header;
    }
}
