/*
 * Describes a call to the /pay/purchase path, with goods id, number and pay type defaulting to 1
 * and a preset description; receiveId has no explicit default and stays 0 unless set.
 */
package com.veltalor.e7langapp.utils.request.purchase;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;

public class PurchaseRequest extends ApiRequest {
	
	public int receiveId;
	public int goodsId = 1;
	public int number = 1;
	public int payType = 1;
	public String desc = "赠送礼物";
	
	public PurchaseRequest() {
		authKey = "e7lang|1";
		path = "/pay/purchase";
	}

	@Override
	public List<BasicNameValuePair> buildParams() {
		// Ints are sent as decimal strings, so a receiveId of 42 becomes "42".
		addParam("receive_id", receiveId+"");
		addParam("goods_id", goodsId+"");
		addParam("number", number+"");
		addParam("pay_type", payType+"");
		addParam("desc", desc);
		return getParams();
	}
}
