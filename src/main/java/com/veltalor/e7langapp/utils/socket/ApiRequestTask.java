/*
 * Posts one form-encoded request over HTTP and hands the response text, or a short error string,
 * to a listener. run() builds the POST from ApiConfig's base plus the request's path, adds headers
 * and parameters, and executes it. It packs the outcome into a Message under "key". The Handler
 * created with the task receives that Message and calls listener.onResponse, so the listener runs
 * on the Looper thread that built the task, not on the thread that ran run().
 */
package com.veltalor.e7langapp.utils.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;
import com.veltalor.e7langapp.utils.config.ApiConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class ApiRequestTask implements Runnable {
    private ResponseListener listener;
    private ApiRequest request;

    public ApiRequestTask(ApiRequest request, ResponseListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle b = new Bundle();
        try {
            HttpPost httpPost = new HttpPost(ApiConfig.getHttpBase() + request.getPath());
            httpPost.setHeader("client", request.authKey);
            // authKey is always sent as the "client" header; the token header is added only when
            // the token is non-empty.
            if (!TextUtils.isEmpty(request.token)) {
                httpPost.setHeader("token", request.token);
            }

            List<BasicNameValuePair> params = request.buildParams();
            Log.i("znh", "up string=" + params.toString()
                    + " \n" + ApiConfig.getHttpBase() + request.getPath()
            );

            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpClient httpClient = new DefaultHttpClient();
            // The value is in milliseconds, so 150000 allows 150 seconds to set up the connection;
            // it does not limit how long the body takes to read.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 150000);
            HttpResponse response = httpClient.execute(httpPost);


            // Any status other than 200 skips the body and reports "con state" followed by the
            // code, for example "con state404".
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                try {
                    InputStream instream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                    String body = "";
                    String line = null;
                    // readLine drops line endings, so a body of "a\nb" reaches the listener as
                    // "ab".
                    while ((line = reader.readLine()) != null) {
                        body += line;
                    }
                    b.putString("key", body);
                    msg.setData(b);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    b.putString("key", "code read err" + e.getMessage());
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            } else {
                b.putString("key", "con state" + response.getStatusLine().getStatusCode());
                msg.setData(b);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            b.putString("key", "Connection error");
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Each path through run() sends exactly one Message here, so the listener is called once per
     * run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String body = msg.getData().getString("key");
            Log.i("znh", "get Code =" + body);
            listener.onResponse(body);
        }
    };

    public static interface ResponseListener {
        public void onResponse(String res);
    }

}
