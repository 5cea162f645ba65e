/*
 * Parses a page of withdrawal records: the top-level flags and list_position go into fields, and
 * each withdraw_list element becomes a WithdrawItem appended to withdrawList, which is emptied
 * first so one instance can parse many replies.
 */
package com.veltalor.e7langapp.utils.protocol.withdrawlist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.net.base.Parser;

public class WithdrawListResponse extends Parser {
	
	public boolean success = false;
	public int errorCode;
	public int listPosition;
	public List<WithdrawItem> withdrawList = new ArrayList<WithdrawItem>();
	
	@Override
	public void parse(String body) {
		try {
			withdrawList.clear();
			
			JSONObject obj = new JSONObject(body);
			success = obj.optBoolean("success");
			errorCode = obj.optInt("error_code");
			listPosition = obj.optInt("list_position");
			
			// A missing or non-array withdraw_list yields null, which leaves the list empty
			// instead of failing.
			JSONArray data = obj.optJSONArray("withdraw_list");
			if (data != null) {
				for (int i=0; i<data.length(); i++) {
					WithdrawItem item = new WithdrawItem();
					// getJSONObject throws if an element is not an object; the catch then ends the
					// loop, keeping the items already added.
					JSONObject objData = data.getJSONObject(i);
					item.withdrawId = objData.optString("withdraw_id");
					item.withdrawDate = objData.optLong("withdraw_date");
					item.giftMoney = objData.optDouble("withdraw_giftMoney", 0d);
					item.ticketMoney = objData.optDouble("withdraw_ticketMoney", 0d);
					item.payType = objData.optInt("withdraw_payType");
					item.status = objData.optInt("withdraw_status");
					withdrawList.add(item);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
