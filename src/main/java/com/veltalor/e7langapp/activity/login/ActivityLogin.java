/*
 * The screen collects input and hands every network and third-party step to LoginPresenter, which
 * reports back through the LoginView callbacks. Each request shows the loading dialog, and every
 * callback dismisses it. A successful code request starts a sixty-second countdown, driven by one
 * Handler message per second, that keeps the get-code button disabled until it reaches zero.
 */
package com.veltalor.e7langapp.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.socket.SessionManager;
import com.veltalor.e7langapp.utils.util.SystemUtils;

/**
 * 登录页面：手机验证码登录，或 QQ / 微信登录
 */
public class ActivityLogin extends BaseTitleActivity implements LoginView, View.OnClickListener {
    private EditText edtPhone;
    private EditText edtCode;
    private Button btnGetCode;
    private LoginPresenter presenter;
    /**
     * Seconds left before a code can be requested again; 0 means the button can be used.
     */
    private int countdown = 0;

    /**
     * Each message lowers the countdown by one, and showCountdown schedules the next message, so
     * the chain stops by itself at zero.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdown--;
            showCountdown();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        setContentView(R.layout.activity_login);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtCode = (EditText) findViewById(R.id.edtCode);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.loginQQ).setOnClickListener(this);
        findViewById(R.id.loginWeixin).setOnClickListener(this);
        presenter = new LoginPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGetCode:
                if (checkPhone()) {
                    // The button is disabled at once so that a second tap cannot send another
                    // request; onCodeResult either enables it again on failure or starts the
                    // countdown.
                    btnGetCode.setEnabled(false);
                    showProgressDialog();
                    presenter.sendCode();
                }
                break;
            case R.id.btnLogin:
                // checkPhone also passes the phone number to the presenter, so it must succeed
                // before loginWithCode is called.
                String code = edtCode.getText().toString().trim();
                if (checkPhone()) {
                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入验证码");
                    } else {
                        showProgressDialog();
                        presenter.loginWithCode(code);
                    }
                }
                break;
            case R.id.loginQQ:
                showProgressDialog();
                presenter.onThirdPartyAuth(SHARE_MEDIA.QQ);
                break;
            case R.id.loginWeixin:
                showProgressDialog();
                presenter.onThirdPartyAuth(SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    /**
     * Validates the trimmed phone number and, only when it is valid, hands it to the presenter;
     * callers rely on that side effect before sending a code or logging in.
     */
    private boolean checkPhone() {
        String phone = edtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !SystemUtils.isPhoneNumber(phone)) {
            showToast("请输入正确的手机号");
            return false;
        }
        presenter.setPhone(phone);
        return true;
    }

    /**
     * Trace: countdown 60 shows "60秒后重新获取" and schedules a message; after 60 messages the value is
     * 0 and the button is restored.
     */
    private void showCountdown() {
        if (countdown <= 0) {
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        } else {
            btnGetCode.setText(countdown + "秒后重新获取");
            countdownHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    @Override
    public void onCodeResult(String message) {
        dismissProgressDialog();
        // An empty message means the code was sent.
        if (TextUtils.isEmpty(message)) {
            countdown = 60;
            showCountdown();
        } else {
            btnGetCode.setEnabled(true);
            showToast(message);
        }
    }

    @Override
    public void onLoginResult(boolean codeLogin) {
        dismissProgressDialog();
        // RESULT_OK tells the opener that the login finished, whichever login path was used.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailure(String message) {
        dismissProgressDialog();
        showToast(message);
    }

    /**
     * 第三方授权取消
     */
    @Override
    public void onLoginCancelled() {
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party authorisation returns through activity results, so those results go to the
        // presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so that none arrive after the screen is gone, and clears
        // the session's redirecting flag however the screen closes.
        countdownHandler.removeMessages(0);
        SessionManager.getInstance().setRedirecting(false);
        super.onDestroy();
    }
}
