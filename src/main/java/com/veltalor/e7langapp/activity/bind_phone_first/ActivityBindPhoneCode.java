/*
 * Sends an SMS verification code to the number passed in the "phone" extra, then binds that number
 * to the signed-in user once the typed code is submitted. onCreate finds the views, asks for a
 * code at once through initData, and then attaches the click listeners. requestVerifyCode posts an
 * SmsRequest through ApiRequestTask on the SocketExecutor pool. On success it starts a 60-second
 * resend countdown that is driven by countdownHandler and updateCountdown. submitCode sends a
 * LoginRequest with the phone, code, user id and token. On success it writes the number into
 * UserManager's info and the saved UserProfile, then returns RESULT_OK.
 */
package com.veltalor.e7langapp.activity.bind_phone_first;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.api.sms.SmsRequest;
import com.veltalor.e7langapp.utils.api.sms.SmsResponse;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.net.login.LoginRequest;
import com.veltalor.e7langapp.utils.net.login.LoginResponse;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

/**
 * 发送验证码页面
 */

public class ActivityBindPhoneCode extends BaseTitleActivity implements View.OnClickListener {
    private RelativeLayout phoneLayout ,codeLayout;
    private ImageView btnCancel;
    private ImageView btnTrue;
    private EditText edtPhoneNumber;
    private EditText edtPhoneCode;
    private TextView textInfo;
    /**
     * Read once from the intent in initData and reused by both the resend and the bind request;
     * getStringExtra gives null when the extra is absent.
     */
    private String phone;
    private void initViews() {
        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        btnTrue = (ImageView) findViewById(R.id.btn_ture);
        edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
        edtPhoneCode = (EditText) findViewById(R.id.edtPhoneCode);
        textInfo = (TextView) findViewById(R.id.textInfo);
        codeLayout = (RelativeLayout) findViewById(R.id.codeLayout);
        phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
        // Both bind screens inflate activity_bundle_phone, so this one hides the phone-entry views
        // and shows the code-entry views.
        codeLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        edtPhoneNumber.setVisibility(View.GONE);
        edtPhoneCode.setVisibility(View.VISIBLE);

        // Skip closes the screen without calling setResult, so the receiver of the result gets the
        // default RESULT_CANCELED.
        setRightButtonStyled(R.mipmap.bg_temp, "跳过", new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
    private void initData() {
        // Must run after initViews, because requestVerifyCode immediately touches textInfo.
        phone = getIntent().getStringExtra("phone");
        requestVerifyCode(phone);
        // This is set right after the request is dispatched; a successful response later replaces
        // it with the countdown text.
        textInfo.setText(Html.fromHtml("获取验证码"));
    }
    /**
     * Seconds left before a resend is allowed; reset to 60 on every successful send and stopped at
     * 0.
     */
    private int countdown = 60;

    // ticks once per second while the resend countdown runs
    private Handler countdownHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decrement, then redraw; updateCountdown queues the next tick until the count
            // reaches 0.
            countdown--;
            updateCountdown();
        }
    };

    private void initListeners() {

        btnCancel.setOnClickListener(this);
        btnTrue.setOnClickListener(this);
        textInfo.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机");
        setContentView(R.layout.activity_bundle_phone);
        setHeadBackground(R.mipmap.bg_title_phone_top);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // textInfo is unclickable from the moment a request starts until the countdown ends or
            // the send fails, so this resend cannot be triggered while a countdown is running.
            case R.id.textInfo:
                requestVerifyCode(phone);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ture:
                // 验证手机和验证码 返回
                submitCode();
                break;

        }
    }

    public void requestVerifyCode(final String phone){
        // Blocks a second tap while the SMS request is in flight; only the failure branch or the
        // countdown reaching 0 make it clickable again.
        textInfo.setClickable(false);
        showProgressDialog();
        SmsRequest request = new SmsRequest();
        request.phone = phone;
        request.template = "1";
        ApiRequestTask task = new ApiRequestTask(request, new
                ApiRequestTask.ResponseListener() {
                    @Override
                    public void onResponse(String json) {
                        dismissProgressDialog();
                        SmsResponse response = new SmsResponse();
                        response.parse(json);
                        if(response.success){
                            // Trace: 60 is drawn at once and a tick is queued; each second the
                            // handler lowers it (59, 58, …), and at 0 the "获取验证码" link comes back,
                            // which takes 60 ticks in all.
                            countdown = 60;
                            updateCountdown();
                        }else{
                            textInfo.setClickable(true);
                            showToast(response.message);
                        }

                    }
                });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }


    private void updateCountdown() {
        // Only an exact 0 ends the countdown; the value only ever falls by one from a positive
        // start, so it lands on 0.
        if (countdown == 0) {
            textInfo.setClickable(true);
            textInfo.setText(Html.fromHtml("获取验证码"));
        } else {
            textInfo.setText(Html.fromHtml("验证码已发送，<font color='#b68e4e'>" + countdown + "</font>秒后可以重新发送"));
            // Dropping any pending tick keeps a single chain alive, so restarting at 60 during a
            // running countdown does not make it count down twice per second.
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    private void submitCode(){

        // Trimmed before the empty check, so a code made only of spaces is rejected with the
        // prompt.
        String code = edtPhoneCode.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            showToast("请输入验证码");
        }else{
            LoginRequest request = new LoginRequest();
            request.userPhone = phone;
            request.userCode = code;
            // The id and token from UserManager identify which account the phone is bound to.
            request.userId = UserManager.getInstance().getUserId();
            request.userToken = UserManager.getInstance().getUserToken();

            SocketTask task = new SocketTask(request, new StringCallback() {
                @Override
                public void onSuccess(String json) {
                    LoginResponse response = new LoginResponse();
                    response.parse(json);
                    if (response.success) {
                        // Both the in-memory info and the saved profile are updated so that
                        // screens reading either one, such as ActivityBindPhoneResutl, show the
                        // new number.
                        UserManager.getInstance().getInfo().phone = phone;
                        UserProfile userProfile = new UserProfile();
                        userProfile.load(ActivityBindPhoneCode.this);
                        userProfile.phone = phone;
                        userProfile.save(ActivityBindPhoneCode.this);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The server's errorCode is mapped to text through Labels; a missing or
                        // empty entry falls back to the generic "绑定失败".
                        String message = Labels.getInstance().resultMessages.get(response.errorCode);
                        if (TextUtils.isEmpty(message)) message = "绑定失败";
                        showToast(message);
                    }

                }

                @Override
                public void onError(String error) {
                    // Transport errors always show the generic failure and keep the screen open
                    // for another try.
                    showToast("绑定失败");
                }
            });
            SocketExecutor.getInstance().getExecutor().execute(task);
        }
    }




}
