/*
 * Request for /sms/send that sends phone and a template id as the phone and tpl parameters.
 */
package com.veltalor.e7langapp.utils.api.sms;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;

public class SmsRequest extends ApiRequest {

    public String phone;
    /**
     * Sent as tpl; it stays "1" unless the caller sets another value before buildParams.
     */
    public String template = "1";

    public SmsRequest() {
        authKey = "e7lang|1";
        path = "/sms/send";
    }

    @Override
    public List<BasicNameValuePair> buildParams() {
        addParam("phone", phone);
        addParam("tpl", template);
        return getParams();
    }
}
