/*
 * Reads only the success flag from an order reply. A missing flag, or text that fails to parse,
 * both leave success false on a fresh instance.
 */
package com.veltalor.e7langapp.utils.order;

import com.veltalor.e7langapp.utils.net.base.Parser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusResponse extends Parser implements Serializable {
    public boolean success = false;

    @Override
    public void parse(String body) {
        try {
            JSONObject object = new JSONObject(body);
            success = object.optBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
