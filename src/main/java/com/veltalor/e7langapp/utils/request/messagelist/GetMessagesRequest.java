/*
 * The constructor sets the auth key and the /push/get_msgs path, and buildParams turns type, pos
 * and count into string parameters.
 */
package com.veltalor.e7langapp.utils.request.messagelist;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;

public class GetMessagesRequest extends ApiRequest {
	
	public int type;
	public int pos = 0;
	public int count;
	
	public GetMessagesRequest() {
		authKey = "e7lang|1";
		path = "/push/get_msgs";
	}

	@Override
	public List<BasicNameValuePair> buildParams() {
		// The list screen reuses one request for every page.
		clearParams();
		addParam("type", type+"");
		addParam("pos", pos+"");
		addParam("count", count+"");
		return getParams();
	}
}
