/*
 * Request for /push/get_msg; buildParams adds nothing, so the list holds only pairs added earlier.
 */
package com.veltalor.e7langapp.utils.api.push;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;

/**
 * 获取消息
 */
public class PushMsgRequest extends ApiRequest {
    public PushMsgRequest() {
        this.authKey = "e7lang|1";
        this.path = "/push/get_msg";
    }

    @Override
    public List<BasicNameValuePair> buildParams() {
        return getParams();
    }
}
