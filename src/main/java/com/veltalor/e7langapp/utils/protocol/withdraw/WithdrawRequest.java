/*
 * Sends a withdrawal amount with the user's id and token as a JSON body, and getPacket stores that
 * body's getLength result and an action code in the inherited header.
 */
package com.veltalor.e7langapp.utils.protocol.withdraw;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

public class WithdrawRequest extends Request {
	
	public int userId;
	public long userToken;
	public double withdrawAmount;

	@Override
	public String getBody() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", userId);
			obj.put("user_token", userToken);
			// JSONObject rejects NaN or infinite doubles; the catch then skips this key and the
			// body goes out without it.
			obj.put("user_withdraw", withdrawAmount);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public short[] getPacket() {
		header[0] = getLength(getBody());
		header[1] = ActionCode.action3014;
		return header;
	}
}
