/*
 * Sits between the activity and AuthenticationApi. It keeps the UserProfileRequest obtained from
 * AuthDataHolder, fills it from the activity's input and uploads, checks it, and passes API
 * results unchanged to the view. setCredentials and the image setters must run before
 * validateInput and submit, because those read only the request fields.
 */
package com.veltalor.e7langapp.activity.authentication_phone;

import android.app.Activity;
import android.text.TextUtils;

import com.veltalor.e7langapp.activity.authentication_okami.AuthDataHolder;
import com.veltalor.e7langapp.utils.protocol.profile.UserProfileRequest;

public class AuthenticationController implements AuthenticationListener
{
    public AuthenticationView view;
    public AuthenticationApi api;

    /**
     * Obtained once in the constructor; every setter writes into this object, and submit sends it
     * as it stands.
     */
    private UserProfileRequest authRequest;


    public AuthenticationController(Activity activity,AuthenticationView view)
    {
        this.view=view;
        api=new AuthenticationApi(this);
        authRequest=AuthDataHolder.getInstance().getInfo();
    }

    public void setCredentials(final String phone,final String verifyCode)
    {
        authRequest.phoneNumber=phone;
        authRequest.code=verifyCode;
    }

    /**
     * Before submitting, check all required fields has filled.
     * @return Empty string if all parameters filled, or not empty string prompt
     * user to input the missed parameter.
     */
    public String validateInput()
    {
        // Checks run in a fixed order and only the first gap is reported: a filled phone with an
        // empty code and no images yields only the code prompt.
        String warning = "";
        if(TextUtils.isEmpty(authRequest.phoneNumber))
        {
            warning = "请输入手机号码";
        }
        else if(TextUtils.isEmpty(authRequest.code))
        {
            warning = "请输入验证码";
        }
        else if(TextUtils.isEmpty(authRequest.idForward))
        {
            warning = "请上传身份证正面";
        }
        else if(TextUtils.isEmpty(authRequest.idBack))
        {
            warning = "请上传身份证背面";
        }
        return warning;
    }

    public void requestCode(String phoneNumber)
    {
        api.sendVerifyCode(phoneNumber);
    }

    public void submit()
    {
        api.submitAuthentication(authRequest);
    }


    /**
     * Both callbacks forward the API string untouched, so the view keeps the empty-means-success
     * rule.
     */
    @Override
    public void onSubmitResult(String errorMessage)
    {
        view.showSubmitResult(errorMessage);
    }

    @Override
    public void onCodeResult(String errorMessage)
    {
        view.showCodeResult(errorMessage);
    }

    public void setFrontImage(String imageUrl)
    {
        authRequest.idForward=imageUrl;
    }
    public void setBackImage(String imageUrl)
    {
        authRequest.idBack=imageUrl;
    }

}
