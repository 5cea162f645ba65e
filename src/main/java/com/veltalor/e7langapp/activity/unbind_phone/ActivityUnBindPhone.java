/*
 * The number read once in onCreate is shared by both requests, so the SMS code and the
 * verification always target the same phone. Both requests are handed to the shared socket
 * executor and answer through callbacks. Getting a code shows no progress. Unbinding shows a
 * dialog that every callback branch dismisses. A failed unbind leaves the screen open, so the user
 * can retry with another code.
 */
package com.veltalor.e7langapp.activity.unbind_phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.account.VerifyCodeRequest;
import com.veltalor.e7langapp.utils.account.VerifyCodeResponse;
import com.veltalor.e7langapp.utils.api.sms.SmsRequest;
import com.veltalor.e7langapp.utils.api.sms.SmsResponse;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.user2.UserManager;

/**
 * 解绑手机：ActivityBindPhoneResutl 以请求码 208 打开。已绑定的手机号收到短信验证码（tpl 1），
 * 验证码经 VERIFY_CODE 校验后服务器解绑，手机号按绑定时的方式清除，返回 RESULT_OK。
 */
public class ActivityUnBindPhone extends BaseTitleActivity implements View.OnClickListener {

    private EditText codeEdit;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("解绑手机");
        setContentView(R.layout.activity_unbind_phone);
        phone = UserManager.getInstance().getInfo().phone;
        ((TextView) findViewById(R.id.bindPhone)).setText("您已绑定手机号：" + phone);
        codeEdit = (EditText) findViewById(R.id.phoneCode);
        findViewById(R.id.btnGetCode).setOnClickListener(this);
        findViewById(R.id.btnUnBind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetCode:
                requestCode();
                break;
            case R.id.btnUnBind:
                String code = codeEdit.getText().toString().trim();
                // Only emptiness is checked here. Whether the code is right is left to the server,
                // which reports a wrong code through errorCode.
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    // The dialog is shown before the task is queued, so it is already up when
                    // either callback dismisses it.
                    showProgressDialog();
                    unbind(code);
                }
                break;
        }
    }

    private void requestCode() {
        SmsRequest request = new SmsRequest();
        request.phone = phone;
        // The template is fixed to "1" for every code sent from this screen.
        request.template = "1";
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String json) {
                SmsResponse response = new SmsResponse();
                response.parse(json);
                // A failed SMS request shows the server's message text as it comes. The result
                // only drives a toast, so the user can still type a code.
                showToast(response.success ? "获取完成，请将验证码输入对话框" : response.message);
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    private void unbind(String code) {
        VerifyCodeRequest request = new VerifyCodeRequest();
        // The user id and token are read from UserManager when the request is sent, and go
        // alongside the phone read in onCreate.
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        request.phone = phone;
        request.code = code;
        SocketTask task = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                VerifyCodeResponse response = new VerifyCodeResponse();
                response.parse(json);
                if (response.success) {
                    // 与绑定时一样：内存中的用户信息和保存的资料
                    UserManager.getInstance().getInfo().phone = "";
                    // The saved profile is loaded before its phone is blanked, so its other saved
                    // fields are written back unchanged.
                    UserProfile profile = new UserProfile();
                    profile.load(ActivityUnBindPhone.this);
                    profile.phone = "";
                    profile.save(ActivityUnBindPhone.this);
                    showToast("解绑完成");
                    // setResult comes before finish so that the opening screen receives RESULT_OK
                    // in onActivityResult.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Example: errorCode -1104 gives 验证码错误. A code missing from the table yields
                    // null, which TextUtils.isEmpty treats as empty, so the generic 解绑失败 is shown.
                    String message = Labels.getInstance().resultMessages.get(response.errorCode);
                    showToast(TextUtils.isEmpty(message) ? "解绑失败" : message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport failures get the same generic text as an unknown error code, and the
                // dialog is dismissed first.
                dismissProgressDialog();
                showToast("解绑失败");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }
}
