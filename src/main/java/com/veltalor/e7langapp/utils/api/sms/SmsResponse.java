/*
 * Reads success and msg from a JSON reply; text that is not a JSON object is only logged and
 * leaves both fields unchanged.
 */
package com.veltalor.e7langapp.utils.api.sms;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.api.base.ApiResponse;

public class SmsResponse extends ApiResponse {
    public boolean success;
    public String message;

    @Override
    public void parse(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            success = ob.optBoolean("success");
            message = ob.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
