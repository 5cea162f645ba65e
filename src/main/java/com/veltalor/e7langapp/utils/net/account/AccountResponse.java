/*
 * Reads an account reply into success and errorCode. Keys missing from the reply give false and 0
 * through the opt defaults.
 */
package com.veltalor.e7langapp.utils.net.account;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountResponse extends Parser{
    /**
     * 请求状态
     * <ul>
     * <li><b>true</b> 查询成功</li>
     * <li><b>false</b> 查询失败</li>
     * </ul>
     */
    public boolean success = false;

    /**
     * 错误代码
     */
    public int errorCode;
    @Override
    public void parse(String json) {
        // If the JSON cannot be parsed the exception is only printed, and both fields keep their
        // earlier values.
        try {
            JSONObject jo = new JSONObject(json);
            success = jo.optBoolean("success");
            errorCode = jo.optInt("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
