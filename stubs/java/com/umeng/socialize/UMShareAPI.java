// Stand-in for the Umeng social SDK (QQ / WeChat sign-in). No QQ or WeChat app is there:
// getPlatformInfo answers the account a test has set with setTestAccount, else as cancelled.
// onStart comes at once; onComplete / onCancel (action 2, get profile) follow on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static Map<String, String> testAccount = null;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Test-only (the app never calls it): the account later sign-ins answer, with keys "uid",
     * "accessToken", "name", "iconurl", "gender"; null makes them answer cancelled again. Reset
     * it after the test.
     */
    public static synchronized void setTestAccount(Map<String, String> account) {
        testAccount = account == null ? null : new HashMap<>(account);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
                                final UMAuthListener listener) {
        final Map<String, String> account;
        synchronized (UMShareAPI.class) {
            account = testAccount == null ? null : new HashMap<>(testAccount);
        }
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, account);
                } else {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                }
            }
        });
    }

    /**
     * Does nothing in this stub; in the Umeng SDK it passes the QQ or WeChat sign-in result back
     * so the pending UMAuthListener gets its callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
