/*
 * Parses a push reply whose data section holds up to three message objects, active, order and sys.
 * Each one is copied field by field into its own PushMessage. These PushMessage objects are
 * created with the response and reused, so a section missing from a reply leaves that message's
 * earlier values in place.
 */
package com.veltalor.e7langapp.utils.api.push;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.api.base.ApiResponse;

public class PushResponse extends ApiResponse {
    public boolean success;
    public String data;

    /**
     * Never null: on a new response, an absent section leaves id and type at 0 and the strings
     * null.
     */
    public PushMessage activeMessage = new PushMessage();
    public PushMessage systemMessage = new PushMessage();
    public PushMessage orderMessage = new PushMessage();

    @Override
    public void parse(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            success = ob.optBoolean("success");
            // optString returns a nested object as its JSON text, so data works whether it arrives
            // as an object or as a string holding JSON. A missing or non-object data throws here,
            // and the catch then skips all three messages while success is already set.
            JSONObject obData = new JSONObject(ob.optString("data"));
            JSONObject extObjActive = obData.optJSONObject("active");
            JSONObject extObjOrder = obData.optJSONObject("order");
            JSONObject extObjSys = obData.optJSONObject("sys");
            // The same seven keys are read in each section; a missing key gives 0 or an empty
            // string.
            if (extObjActive != null) {
                activeMessage.id = extObjActive.optInt("id");
                activeMessage.userId = extObjActive.optInt("user_id");
                activeMessage.title = extObjActive.optString("title");
                activeMessage.content = extObjActive.optString("content");
                activeMessage.parameter = extObjActive.optString("parameter");
                activeMessage.createdAt = extObjActive.optLong("created_at");
                activeMessage.type = extObjActive.optInt("type");
            }
            if (extObjSys != null) {
                systemMessage.id = extObjSys.optInt("id");
                systemMessage.userId = extObjSys.optInt("user_id");
                systemMessage.title = extObjSys.optString("title");
                systemMessage.content = extObjSys.optString("content");
                systemMessage.parameter = extObjSys.optString("parameter");
                systemMessage.createdAt = extObjSys.optLong("created_at");
                systemMessage.type = extObjSys.optInt("type");
            }
            if (extObjOrder != null) {
                orderMessage.id = extObjOrder.optInt("id");
                orderMessage.userId = extObjOrder.optInt("user_id");
                orderMessage.title = extObjOrder.optString("title");
                orderMessage.content = extObjOrder.optString("content");
                orderMessage.parameter = extObjOrder.optString("parameter");
                orderMessage.createdAt = extObjOrder.optLong("created_at");
                orderMessage.type = extObjOrder.optInt("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
