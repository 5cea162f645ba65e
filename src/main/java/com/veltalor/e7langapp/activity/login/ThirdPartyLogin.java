/*
 * Wraps the UMeng share SDK. login asks for the platform's user info, and the answer comes back
 * through the activity's onActivityResult, which must be forwarded here. authListener then turns
 * that answer into a ThirdPartyLoginRequest, an error or a cancel for LoginCallback.
 */
package com.veltalor.e7langapp.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.veltalor.e7langapp.utils.constants.LoadState;
import com.veltalor.e7langapp.utils.constants.ProgressStep;
import com.veltalor.e7langapp.utils.user.ThirdPartyLoginRequest;

import java.util.Map;

/**
 * QQ / 微信授权，取得用户信息后生成第三方登录请求
 */
public class ThirdPartyLogin {
    private Activity activity;
    private LoginCallback callback;

    public ThirdPartyLogin(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void login(SHARE_MEDIA platform) {
        // The same listener serves every call, and the result arrives later through it, not from
        // this call.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, authListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK needs the host activity's results in order to finish the authorisation.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            request.uid = data.get("uid");
            request.accessToken = data.get("accessToken");
            // Only QQ maps to stateIdle; any other platform, WeChat included, gets stateRunning.
            request.type = platform == SHARE_MEDIA.QQ ? LoadState.stateIdle : LoadState.stateRunning;
            request.name = data.get("name");
            request.userHeader = data.get("iconurl");
            // Any gender value other than 女, including a missing one, gets stepStart.
            request.gender = "女".equals(data.get("gender")) ? ProgressStep.stepDone : ProgressStep.stepStart;
            callback.onSuccess(request);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The throwable is dropped and a fixed message is reported instead.
            callback.onError("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            callback.onCancel();
        }
    };
}
