/*
 * Sends the two network requests of phone authentication and reduces each JSON reply to one string
 * for the listener: empty on success, error text otherwise. sendVerifyCode wraps an SmsRequest in
 * an ApiRequestTask. submitAuthentication wraps the prepared profile request in a SocketTask. Both
 * tasks run on the shared SocketExecutor, so results arrive asynchronously, and every callback
 * checks the listener for null before using it.
 */
package com.veltalor.e7langapp.activity.authentication_phone;

import android.text.TextUtils;

import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.protocol.profile.UserProfileRequest;
import com.veltalor.e7langapp.utils.protocol.profile.UserProfileResponse;
import com.veltalor.e7langapp.utils.api.sms.SmsRequest;
import com.veltalor.e7langapp.utils.api.sms.SmsResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;

public class AuthenticationApi
{
    private AuthenticationListener listener;


    public AuthenticationApi(AuthenticationListener listener)
    {
        this.listener=listener;
    }

    public void sendVerifyCode(String phoneNumber)
    {
        SmsRequest request=new SmsRequest();
        request.phone=phoneNumber;
        request.template="5";

        ApiRequestTask task=new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(final String jsonString)
            {
                SmsResponse response=new SmsResponse();
                response.parse(jsonString);
                // A reply that does not report success gets a fixed failure text rather than any
                // message from the server.
                if(response.success)
                {
                    if(listener!=null)listener.onCodeResult("");
                }else
                {
                    if(listener!=null)listener.onCodeResult("验证码获取失败");
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public void submitAuthentication(final UserProfileRequest userProfileRequest)
    {
        SocketTask task=new SocketTask(userProfileRequest, new StringCallback() {
            @Override
            public void onSuccess(final String jsonString)
            {
                UserProfileResponse response=new UserProfileResponse();
                response.parse(jsonString);
                if(response.success)
                {
                    if(listener!=null)
                    {
                        listener.onSubmitResult("");
                    }
                }else
                {
                    if(listener!=null)
                    {
                        // The error code is looked up in the Labels result-message table. An
                        // unlisted code falls back to the code itself as text, for example 7
                        // becomes "7", so a failure never yields the empty success string.
                        String strError= Labels.getInstance().resultMessages.get(response.errorCode);
                        if(TextUtils.isEmpty(strError))strError=response.errorCode+"";
                        listener.onSubmitResult(strError);
                    }
                }
            }

            // Transport failures produce a fixed network-error text; the errorMessage argument is
            // not passed on.
            @Override
            public void onError(final String errorMessage)
            {
                if(listener!=null)listener.onSubmitResult("网络错误");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }
}
