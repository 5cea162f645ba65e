/*
 * Binds a phone number to the signed-in user in two steps: an SMS code is requested for the
 * entered number, then the number and code are sent with the user's id and token. Both requests
 * run as tasks on SocketExecutor and report back through callbacks that show toasts and update the
 * code button. A handler-driven countdown keeps that button unclickable for about 60 seconds after
 * a code is sent. On a successful bind, the new phone is written to both the in-memory user info
 * and the stored UserProfile before the activity finishes.
 */
package com.veltalor.e7langapp.activity.bind_phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.net.login.LoginRequest;
import com.veltalor.e7langapp.utils.net.login.LoginResponse;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.api.sms.SmsRequest;
import com.veltalor.e7langapp.utils.api.sms.SmsResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.util.SystemUtils;

public class ActivityBindPhone extends BaseTitleActivity implements View.OnClickListener
{
    private EditText phoneEdit,codeEdit;
    private Button getCodeButton,bindButton;

    /**
     * Seconds left before another code may be requested. Each handler tick lowers it before
     * updateCountdown displays it, and updateCountdown resets it to 60 once it runs out.
     */
    private int countdown=60;
    private Handler countdownHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            countdown-=1;
            updateCountdown();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机");
        setContentView(R.layout.activity_bind_phone);
        initViews();
        initData();
        initImageLoader();
    }

    private void initViews()
    {
        phoneEdit=(EditText) findViewById(R.id.phone);
        codeEdit=(EditText) findViewById(R.id.phoneCode);
        getCodeButton=(Button) findViewById(R.id.btnGetCode);
        bindButton=(Button) findViewById(R.id.bind_phone);

        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    private void initData(){}

    private void initImageLoader(){}

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The number must be non-empty and pass SystemUtils.isPhoneNumber before any request
            // is made.
            case R.id.btnGetCode:
            {
                String str=phoneEdit.getText().toString().trim();
                if(TextUtils.isEmpty(str) || !SystemUtils.isPhoneNumber(str))
                {
                    showToast("请输入正确的手机号");
                    return;
                }
                requestCode(str);
                break;
            }
            case R.id.bind_phone:
            {
                validateAndBind();
                break;
            }
        }
    }

    /**
     * Repeats the phone check because the number may have changed since the code was sent. The
     * progress dialog is shown only when both checks pass, and either bindPhone callback dismisses
     * it.
     */
    private void validateAndBind()
    {
        String phoneNumber = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNumber) || !SystemUtils.isPhoneNumber(phoneNumber))
        {
            showToast("请输入正确的手机号");
            return;
        }
        if(TextUtils.isEmpty(code))
        {
            showToast("请输入验证码");
            return;
        }

        showProgressDialog();

        bindPhone(phoneNumber,code);
    }

    public void requestCode(String phoneNumber)
    {
        // The button is disabled before sending so repeated taps cannot queue more requests; a
        // failed reply re-enables it and shows the server's message.
        getCodeButton.setClickable(false);

        SmsRequest smsRequest=new SmsRequest();
        smsRequest.phone=phoneNumber;
        smsRequest.template="1";

        ApiRequestTask task=new ApiRequestTask(smsRequest, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String jsonString)
            {
                dismissProgressDialog();
                SmsResponse smsResponse=new SmsResponse();
                smsResponse.parse(jsonString);
                if(smsResponse.success)
                {
                    // Success restarts the countdown at 60: updateCountdown shows 60 now, and each
                    // later tick shows one less.
                    countdown=60;
                    getCodeButton.setClickable(false);
                    showToast("获取完成，请将验证码输入对话框");
                    updateCountdown();
                }else
                {
                    getCodeButton.setClickable(true);
                    showToast(smsResponse.message);
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    /**
     * Trace: at 60 the label shows 60 and a tick is queued for 1000 ms later; the tick lowers the
     * value to 59 and calls back here. This repeats until 0, when the button is re-enabled, the
     * plain label returns and countdown is reset to 60 for the next request.
     */
    private void updateCountdown()
    {
        if(countdown<=0)
        {
            getCodeButton.setClickable(true);
            getCodeButton.setText(Html.fromHtml("获取验证码"));
            countdown=60;
        }else
        {
            // The number is wrapped in a font tag so Html.fromHtml renders it in colour.
            getCodeButton.setText(Html.fromHtml(
                    "<font color='#b68e4e'>"+countdown+"</font>秒后重新获取"));
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0,1000);
        }
    }

    /**
     * The bind is sent as a LoginRequest carrying the phone and code together with the current
     * user id and token from UserManager.
     */
    public void bindPhone(final String phone,String code)
    {
        LoginRequest loginRequest=new LoginRequest();
        loginRequest.userPhone=phone;
        loginRequest.userCode=code;
        loginRequest.userId=UserManager.getInstance().getUserId();
        loginRequest.userToken=UserManager.getInstance().getUserToken();

        SocketTask task=new SocketTask(loginRequest, new StringCallback() {
            @Override
            public void onSuccess(final String jsonString)
            {
                LoginResponse response=new LoginResponse();
                response.parse(jsonString);
                dismissProgressDialog();
                // Setting countdown to 0 and calling updateCountdown restores the code button's
                // label and clickability whatever the outcome.
                countdown=0;
                updateCountdown();
                if(response.success)
                {
                    // The stored profile is loaded before the phone is changed, so the save starts
                    // from the saved values rather than from a blank profile.
                    UserManager.getInstance().getInfo().phone=phone;
                    UserProfile userProfile=new UserProfile();
                    userProfile.load(ActivityBindPhone.this);
                    userProfile.phone=phone;
                    userProfile.save(ActivityBindPhone.this);

                    showToast("绑定完成.");
                    finish();
                }else
                {
                    // An error code with no Labels entry gets a fixed generic failure text
                    // instead.
                    String strError= Labels.getInstance().resultMessages.get(response.errorCode);
                    if(TextUtils.isEmpty(strError))strError="绑定失败,请从新绑定";
                    showToast(strError);
                }
            }

            @Override
            public void onError(final String errorMessage)
            {
                // A transport failure leaves the user info untouched and shows the same generic
                // failure text.
                dismissProgressDialog();
                countdown=0;
                updateCountdown();
                showToast("绑定失败,请从新绑定");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

}
