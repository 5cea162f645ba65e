/*
 * Targets the /upload/signature path with the same auth key string as the other requests here;
 * buildParams adds nothing of its own and returns whatever params the base already holds.
 */
package com.veltalor.e7langapp.utils.request.signature;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;

public class UploadSignatureRequest extends ApiRequest {
	
	public UploadSignatureRequest() {
		authKey = "e7lang|1";
		path = "/upload/signature";
	}

	@Override
	public List<BasicNameValuePair> buildParams() {
		return getParams();
	}
}
