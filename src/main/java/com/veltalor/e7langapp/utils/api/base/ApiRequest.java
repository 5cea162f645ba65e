/*
 * Base for all request objects: each subclass sets path and authKey in its constructor and fills
 * the shared name-value list in buildParams.
 */
package com.veltalor.e7langapp.utils.api.base;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public abstract class ApiRequest {

    public String token;
    public String authKey = "e7lang";

    protected String path = ""; //网址（接口名称）

    /**
     * Each buildParams implementation appends to this list, so calling buildParams twice on one
     * object lists every pair twice.
     */
    protected List<BasicNameValuePair> params = new LinkedList<>();

    protected void clearParams() {
        params.clear();
    }

    protected void addParam(String name, String val) {
        params.add(new BasicNameValuePair(name, val));
    }

    protected List<BasicNameValuePair> getParams() {
        return params;
    }

    public String getPath() {
        return path;
    }

    public abstract List<BasicNameValuePair> buildParams();

}
