/*
 * Registers the device for push notifications and binds the returned token to the logged-in user
 * on the server. register stores the token on success and calls reportToken straight away, which
 * sends a bind request through the socket executor. If no token is held yet, reportToken calls
 * register instead, so either entry point ends in a bind once registration succeeds. unregister
 * clears the token, so the next report registers again.
 */
package com.veltalor.e7langapp.utils.messaging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.protocol.device.BindDeviceRequest;
import com.veltalor.e7langapp.utils.protocol.device.BindDeviceResponse;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

public class PushManager {

    private static PushManager instance;

    /**
     * Null until registration succeeds, and null again after unregister.
     */
    private String token;

    public static PushManager getInstance() {
        if (instance == null)
            instance = new PushManager();

        return instance;
    }

    private PushManager() {

    }

    public void register(final Context context) {
        // Debug logging of the push SDK is always switched on here.
        boolean debug = true;
        XGPushConfig.enableDebug(context, debug);
        Log.i("TPush", "初始化信鸽");
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i("TPush", "注册成功，设备token为：" + data);
                // The cast relies on the SDK reporting the token as a String.
                token = (String) data;
                reportToken(context);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.i("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    public String getToken() {
        return token;
    }

    public void unregister(Context context) {
        XGPushManager.unregisterPush(context);
        token = null;
    }

    public void reportToken(final Context context) {
        int userId = UserManager.getInstance().getUserId();
        // User ids -1 and 0 are skipped, so nothing is registered or sent for them.
        if (userId != -1 && userId != 0) {
            Log.i("TPush", "信鸽提交我们的服务器   " + getToken());
            // With no token yet, this calls register, whose success callback calls back here with
            // the token set.
            if (TextUtils.isEmpty(getToken())) {
                register(context);
            } else {
                BindDeviceRequest request = new BindDeviceRequest();
                request.userId = userId;
                request.userToken = UserManager.getInstance().getUserToken();
                request.deviceId = getToken();
                SocketTask task = new SocketTask(request, new StringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        BindDeviceResponse response = new BindDeviceResponse();
                        response.parse(json);

                        if (response.success) {
                            Log.i("TPush", "信鸽提交完成");
                        } else {
                            Log.i("TPush", "信鸽提交失败");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.i("dev", "信鸽提交错误");
                    }
                });

                // The outcome is only logged, and a failed bind is not retried.
                SocketExecutor.getInstance().getExecutor().execute(task);
            }
        }
    }
}
