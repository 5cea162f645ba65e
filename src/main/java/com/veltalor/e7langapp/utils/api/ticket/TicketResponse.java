/*
 * Reads success, msg, ticket_num and code from a flat JSON reply into public fields.
 */
package com.veltalor.e7langapp.utils.api.ticket;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.api.base.ApiResponse;

public class TicketResponse extends ApiResponse {
    public boolean success;
    public String message;
    public int code;
    public int ticketNum;

    @Override
    public void parse(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            success = ob.optBoolean("success");
            message = ob.optString("msg");
            ticketNum = ob.optInt("ticket_num");
            // A missing code gives -10 rather than 0, so a reply without code can be told apart
            // from code 0.
            code = ob.optInt("code",-10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
