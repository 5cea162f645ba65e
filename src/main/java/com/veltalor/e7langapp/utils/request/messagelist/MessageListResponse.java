/*
 * Parses a message-list reply: success and nextpos go into fields, and each object in the data
 * array is copied into a new PushMessage appended to messages, which is cleared at the start of
 * every parse.
 */
package com.veltalor.e7langapp.utils.request.messagelist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.api.base.ApiResponse;
import com.veltalor.e7langapp.utils.api.push.PushMessage;

public class MessageListResponse extends ApiResponse {
	
	public boolean success;
	public List<PushMessage> messages = new ArrayList<PushMessage> ();
	public int nextPos;
	
	public String unusedText;

	@Override
	public void parse(String response) {
		try {
			messages.clear();
			
			JSONObject node = new JSONObject(response);
			success = node.optBoolean("success");
			// nextpos reads as 0 when the reply omits it.
			nextPos = node.optInt("nextpos");
			
			// Without a data array, messages stays empty; an element that is not an object throws,
			// which ends the loop and keeps the messages added before it.
			JSONArray data = node.optJSONArray("data");
			if (data != null) {
				PushMessage push;
			    for (int i=0; i<data.length(); i++) {
			    	JSONObject objData = data.getJSONObject(i);
			    	push = new PushMessage();
			    	push.id = objData.optInt("id");
			    	push.userId = objData.optInt("user_id");
			    	push.title = objData.optString("title");
			    	push.content = objData.optString("content");
			    	push.parameter = objData.optString("parameter");
			    	push.createdAt = objData.optLong("created_at");
			    	push.type = objData.optInt("type");
			    	messages.add(push);
			    }
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
