/*
 * Request for /push/version with no parameters; buildParams returns the shared list as it is.
 */
package com.veltalor.e7langapp.utils.api.version;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;

/**
 * 获取最新版本号
 */
public class VersionRequest extends ApiRequest {

    public VersionRequest() {
        this.authKey = "e7lang|1";
        this.path = "/push/version";
    }

    @Override
    public List<BasicNameValuePair> buildParams() {
        return getParams();
    }
}
