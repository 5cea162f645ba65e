/*
 * Reads success, msg, free_ticket and code from a flat JSON reply into public fields.
 */
package com.veltalor.e7langapp.utils.api.freeticket;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.api.base.ApiResponse;

public class FreeTicketResponse extends ApiResponse {

    public boolean success;
    public String message;
    public int freeTicket;
    public int code;

    @Override
    public void parse(String json) {
        try {
            // If the text is not a JSON object, the constructor throws and the catch only prints
            // it, so every field keeps its prior value; a missing key gives false, an empty string
            // or 0.
            JSONObject ob = new JSONObject(json);
            success = ob.optBoolean("success");
            message = ob.optString("msg");
            freeTicket = ob.optInt("free_ticket");
            code = ob.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
