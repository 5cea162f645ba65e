/*
 * Reads a success flag and an error code from a JSON reply; when either key is missing, optBoolean
 * and optInt fall back to false and 0.
 */
package com.veltalor.e7langapp.utils.net.roomaction;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponse extends Parser {

    public boolean success;
    public int errorCode;

    @Override
    public void parse(String text) {
        try {
            // If the text is not valid JSON, the constructor throws before any assignment, so a
            // reused instance keeps its previous values.
            JSONObject json = new JSONObject(text);
            success = json.optBoolean("success");
            errorCode = json.optInt("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
