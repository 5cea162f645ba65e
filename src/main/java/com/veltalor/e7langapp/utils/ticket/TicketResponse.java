/*
 * Reads a ticket reply into success, the user's total tickets and an error code. Missing keys give
 * false or 0, and a body that fails to parse is printed and leaves all three fields unchanged.
 */
package com.veltalor.e7langapp.utils.ticket;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketResponse extends Parser {
    public boolean success = false;
    public int totalTicket;

    public int errorCode;

    @Override
    public void parse(String body) {
        try {
            JSONObject object = new JSONObject(body);
            success = object.optBoolean("success");
            totalTicket = object.optInt("user_totalTicket");
            errorCode = object.optInt("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
