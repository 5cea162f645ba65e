/*
 * Reads the server's reply to an order request into success and errorCode: absent keys give false
 * and 0, and unparsable text leaves both fields as they were.
 */
package com.veltalor.e7langapp.utils.h.order;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponse extends Parser {

    public boolean success = false;
    public int errorCode;

    @Override
    public void parse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            success = object.optBoolean("success");
            errorCode = object.optInt("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
