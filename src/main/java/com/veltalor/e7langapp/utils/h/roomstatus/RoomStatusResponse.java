/*
 * Reads only the success flag from a reply. getBoolean throws on a missing or unreadable value,
 * which is logged and leaves success false on a fresh object.
 */
package com.veltalor.e7langapp.utils.h.roomstatus;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomStatusResponse extends Parser {

    public boolean success;

    @Override
    public void parse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            success = object.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
