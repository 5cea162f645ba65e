/*
 * Holds the flag, target user and order id for a /push/message call, whose constructor also sets
 * the auth key, and buildParams turns them into string parameters in that order.
 */
package com.veltalor.e7langapp.utils.request.sendmessage;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;

public class SendMessageRequest  extends ApiRequest {
	
	public String flag;
	public int toUserId;
	public String orderId;
	
	public SendMessageRequest() {
		authKey = "e7lang|1";
		path = "/push/message";
	}

	@Override
	public List<BasicNameValuePair> buildParams() {
		addParam("flag", flag);
		addParam("to_user_id", toUserId+"");
		addParam("order_id", orderId);
		return getParams();
	}
}
