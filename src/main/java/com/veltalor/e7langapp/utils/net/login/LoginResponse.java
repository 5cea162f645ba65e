/*
 * Reads success and errorCode from the login reply; absent keys give false and 0.
 */
package com.veltalor.e7langapp.utils.net.login;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [网络响应 - 登录检查]
 */
public class LoginResponse extends Parser {
    /**
     * 登录状态
     * <ul>
     * <li><b>true</b> 登录成功</li>
     * <li><b>false</b> 登录失败</li>
     * </ul>
     */
    public boolean success = false;

    /**
     * 错误代码
     */
    public int errorCode;

    @Override
    public void parse(String json) {
        // Unparseable JSON only prints a stack trace, and the fields keep their prior values, so a
        // fresh instance still reports failure.
        try {
            JSONObject jo = new JSONObject(json);
            success = jo.optBoolean("success");
            errorCode = jo.optInt("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
