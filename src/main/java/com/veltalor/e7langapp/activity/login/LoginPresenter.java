/*
 * Drives login for the login screen. Third-party sign-in goes through ThirdPartyLogin, which calls
 * back onSuccess. Phone login first requests an SMS code with sendCode and then submits it with
 * loginWithCode. Both paths send their request as a SocketTask on the shared SocketExecutor, and
 * the reply always reaches the single socketListener, which saves the profile on success and
 * reports the outcome to the LoginView. The codeLogin flag records which path started the request,
 * and setPhone must be called before sendCode or loginWithCode because both read the stored phone.
 */
package com.veltalor.e7langapp.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.messaging.PushManager;
import com.veltalor.e7langapp.utils.user.PhoneLoginRequest;
import com.veltalor.e7langapp.utils.user.ThirdPartyLoginRequest;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.api.sms.SmsRequest;
import com.veltalor.e7langapp.utils.api.sms.SmsResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

public class LoginPresenter implements LoginCallback {
    private ThirdPartyLogin helper;
    private LoginView view;
    private Activity activity;
    private String phone;
    /**
     * Set just before each request is queued and read when its reply arrives, because both login
     * paths share socketListener.
     */
    private boolean codeLogin = false;

    public LoginPresenter(Activity activity) {
        this.activity = activity;
        helper = new ThirdPartyLogin(activity, this);
        // The activity must implement LoginView, or this cast throws ClassCastException.
        view = (LoginView) activity;

    }

    /**
     * The hosting activity must forward its results here so that helper can complete a sign-in
     * started by onThirdPartyAuth and call back into this presenter.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(ThirdPartyLoginRequest request) {
        startSocketLogin(request);
    }

    @Override
    public void onError(String message) {
        view.onLoginFailure(message);
    }

    @Override
    public void onCancel() {
        view.onLoginCancelled();
    }

    public void onThirdPartyAuth(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        helper.login(platform);
    }

    private void startSocketLogin(ThirdPartyLoginRequest request) {
        codeLogin = false;
        // Third-party logins turn auto-login off, while code logins in loginWithCode turn it on.
        new UserProfile().setAutoLogin(activity,false);
        SocketTask task = new SocketTask(request, socketListener);
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public void loginWithCode(String code) {
        codeLogin = true;
        PhoneLoginRequest request = new PhoneLoginRequest();
        request.code = code;
        request.phone = phone;
        new UserProfile().setAutoLogin(activity,true);
        SocketTask task = new SocketTask(request, socketListener);
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public StringCallback socketListener = new StringCallback() {
        @Override
        public void onSuccess(String response) {
            UserProfile profile = new UserProfile();
            profile.parse(response);
            if (profile.success) {
                if (codeLogin) {
                    // For code logins, the phone entered on this screen is copied into the profile
                    // before it is saved.
                    profile.phone = phone;
                }
                profile.save(activity);
                UserManager.getInstance().updateCounts(profile);
                PushManager.getInstance().reportToken(activity);
                view.onLoginResult(codeLogin);
            } else {
                // Looks up the server error code in the label table; a missing or empty entry
                // falls back to a generic failure text.
                String message = Labels.getInstance().resultMessages.get(profile.errorCode);
                String errorMessage = TextUtils.isEmpty(message) ? "登录失败" : message;
                view.onLoginFailure(errorMessage);
            }
        }

        @Override
        public void onError(String message) {
            if (view != null) {
                view.onLoginFailure("网络错误");
            }
        }
    };
    public void sendCode(){
        SmsRequest request = new SmsRequest();
        request.phone = phone;
        request.template="4";
        ApiRequestTask task=new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String response) {
                SmsResponse result=new SmsResponse();
                result.parse(response);
                if(result.success){
                    // An empty message tells the view the code was sent; otherwise the server's
                    // message is passed on.
                    view.onCodeResult("");
                }else{
                    view.onCodeResult(result.message);
                }

            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
