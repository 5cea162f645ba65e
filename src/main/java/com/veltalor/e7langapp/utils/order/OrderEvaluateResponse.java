/*
 * Reads the reply to an order evaluation into success, evaluation, result, image and message,
 * using the same key names the request sends. Missing keys take the library defaults, and
 * unparseable text leaves every field as it was.
 */
package com.veltalor.e7langapp.utils.order;

import com.veltalor.e7langapp.utils.net.base.Parser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEvaluateResponse extends Parser implements Serializable {
    public boolean success = false;
    public int evaluation;
    public int result;
    public String image;
    public String message;


    @Override
    public void parse(String body) {
        try {
            JSONObject object = new JSONObject(body);
            success = object.optBoolean("success");

            evaluation = object.optInt("order_evaluation");
            result = object.optInt("order_result");
            image = object.optString("order_image");
            message = object.optString("order_message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
