/*
 * Fills a user profile from reply JSON. success is read with getBoolean and so must be present,
 * while every other field falls back to 0 or an empty string when absent. The class implements
 * Serializable, so all of these fields are part of its serialised form.
 */
package com.veltalor.e7langapp.utils.net.user;

import com.veltalor.e7langapp.utils.net.base.Parser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [用户信息查询响应]
 */
public class UserResponse extends Parser implements Serializable{

    /**
     * 请求状态
     * <ul>
     * <li><b>true</b> 查询成功</li>
     * <li><b>false</b> 查询失败</li>
     * </ul>
     */
    public boolean success;

    public String message;

    /**
     * 用户令牌
     * 与userId一起登录认证
     */
    public long userToken;

    /**
     * 用户类型
     */
    public int userType;

    public int userId;
    public String userName;
    public int gender;
    public int level;
    public long birthday;
    public String city;
    public String hero;
    public int position;
    public int isGod;
    public String userHeader;

    @Override
    public void parse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // getBoolean throws if success is missing or not a boolean. The catch ignores it
            // silently, and since this is the first read, none of the other fields are updated.
            success = jo.getBoolean("success");
            // optString returns an empty string, not null, for absent keys.
            message = jo.optString("message");
            userToken = jo.optLong("user_token");
            userType = jo.optInt("user_type");
            gender = jo.optInt("user_gender");
            level = jo.optInt("user_level");
            birthday = jo.optLong("user_birthday");
            position = jo.optInt("user_position");
            isGod = jo.optInt("user_isGod");
            userId = jo.optInt("user_id");
            userName = jo.optString("user_name");
            userHeader = jo.optString("user_header");
            city = jo.optString("user_city");
            hero = jo.optString("user_hero");
        } catch (JSONException e) {

        }
    }
}
