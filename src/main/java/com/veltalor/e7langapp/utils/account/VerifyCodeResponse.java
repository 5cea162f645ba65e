/*
 * Reads the reply to a code check into success and errorCode. Missing keys set them to false and
 * 0, while text that fails to parse leaves both as they were.
 */
package com.veltalor.e7langapp.utils.account;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeResponse extends Parser {
    public boolean success = false;
    public int errorCode;

    @Override
    public void parse(String body) {
        try {
            JSONObject object = new JSONObject(body);
            success = object.optBoolean("success");
            errorCode = object.optInt("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
