/*
 * Asks for a page of withdrawal records: the JSON body carries the user's id and token, an
 * optional list position and a count, and getPacket sets the header slots from that body.
 */
package com.veltalor.e7langapp.utils.protocol.withdrawlist;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

public class WithdrawListRequest extends Request {
	
	public int userId;
	public long userToken;
	public int withdrawCount = 10;
	public int listPosition = 0;

	@Override
	public String getBody() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", userId);
			obj.put("user_token", userToken);
			// Zero, the default, leaves list_position out of the body entirely; a position of 20
			// would add "list_position":20.
			if (listPosition != 0) {
				obj.put("list_position", listPosition);
			}
			obj.put("withdraw_count", withdrawCount);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	@Override
	public short[] getPacket() {
		header[0] = getLength(getBody());
		header[1] = ActionCode.action3016;
		return header;
	}
}
