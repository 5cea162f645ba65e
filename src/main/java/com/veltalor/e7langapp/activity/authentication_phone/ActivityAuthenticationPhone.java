/*
 * Collects a phone number, an SMS verification code and two ID-card photo uploads, then submits
 * them together as one authentication request. The activity owns the widgets and an ImagePicker.
 * AuthenticationController holds and validates the request fields. AuthenticationApi sends the
 * requests and reports back through the controller into showCodeResult and showSubmitResult, where
 * an empty string means success and any other text is an error to show. A successful upload stores
 * the returned text as the front or back image. A successful submission updates the user record,
 * saves the profile and finishes with RESULT_OK once the confirmation dialog closes.
 */
package com.veltalor.e7langapp.activity.authentication_phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.media.ImagePicker;
import com.veltalor.e7langapp.utils.myview.ConfirmDialog;
import com.veltalor.e7langapp.utils.myview.StringCallback;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.user2.UserManager;

public class ActivityAuthenticationPhone extends BaseTitleActivity
        implements View.OnClickListener,AuthenticationView
{

    private EditText phoneEdit,codeEdit;
    private ImageView frontImageView,backImageView;
    private View frontInfoLayout,backInfoLayout;
    private Button commitButton,getCodeButton;
    /**
     * Each bar is shown only while the upload for its image slot runs, and is hidden again when
     * ImagePicker reports that upload finished.
     */
    private ProgressBar frontProgress,backProgress;

    /**
     * Shows the source popup for the tapped image view and reports pick start and upload end to
     * the callback set in initData; it only sees activity results because onActivityResult
     * forwards them.
     */
    private ImagePicker imagePicker;

    /**
     * Holds the request fields; the activity passes it user input, and it answers through this
     * activity's AuthenticationView methods.
     */
    private AuthenticationController controller;

    // Starts one above 60 because updateCountdown() decrements before showing the value.
    private int countdown=61;

    /**
     * Kept in a field because the dialog's own button callback must dismiss it, and a local
     * variable could not be referenced inside its own initializer.
     */
    private ConfirmDialog resultDialog;

    /**
     * Each delayed message runs one countdown tick; message code 0 is the only one used, so
     * removeMessages(0) cancels any tick already queued.
     */
    private Handler countdownHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            updateCountdown();
        }
    };

    /**
     * Views are looked up before listeners are attached and before initData writes a stored phone
     * into phoneEdit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_phone);
        setTitle("成为大神");
        initViews();
        initListeners();
        initData();
    }

    private void initViews()
    {
        commitButton=(Button) findViewById(R.id.commitAuthentication);
        getCodeButton=(Button) findViewById(R.id.btnGetCode);
        phoneEdit=(EditText) findViewById(R.id.phoneNumber);
        codeEdit=(EditText) findViewById(R.id.editCode);
        frontImageView=(ImageView) findViewById(R.id.cutImg01);
        backImageView=(ImageView) findViewById(R.id.cutImg02);
        frontInfoLayout=findViewById(R.id.layoutImgInfo01);
        backInfoLayout=findViewById(R.id.layoutImgInfo02);
        frontProgress=(ProgressBar) findViewById(R.id.progress01);
        backProgress=(ProgressBar) findViewById(R.id.progress02);
        setHeadBackground(R.mipmap.bg_title_auth);
    }

    private void initListeners()
    {
        commitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }


    private void initData()
    {
        // A phone already on the user record is shown and locked, so the submission uses that
        // number.
        if(!TextUtils.isEmpty(UserManager.getInstance().getInfo().phone))
        {
            phoneEdit.setText(UserManager.getInstance().getInfo().phone);
            phoneEdit.setEnabled(false);
        }

        // The controller gets this activity as its view, so API results arrive in showCodeResult
        // and showSubmitResult.
        controller=new AuthenticationController(this,this);
        imagePicker=new ImagePicker(this);
        imagePicker.setCallback(
                new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImageReady(String s, View view)
                    {
                    }

                    // Both image views are disabled so a second pick cannot start while an upload
                    // runs; only the progress bar of the tapped slot is shown.
                    @Override
                    public void onPickStarted(View view)
                    {
                        frontImageView.setEnabled(false);
                        backImageView.setEnabled(false);

                        if(view.getId()==R.id.cutImg01)
                        {
                            frontProgress.setVisibility(View.VISIBLE);
                        }else
                        {
                            if(view.getId()==R.id.cutImg02)
                            {
                                backProgress.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Both slots are re-enabled before the null check, so even a null view leaves
                    // them usable; the message argument carries the uploaded image reference on
                    // success and the error text on failure.
                    @Override
                    public void onUploadFinished(boolean success,View view, Bitmap b,String message)
                    {
                        frontImageView.setEnabled(true);
                        backImageView.setEnabled(true);

                        if(view==null)
                        {
                            return;
                        }

                        if(view.getId()==R.id.cutImg01)
                        {
                            frontProgress.setVisibility(View.GONE);
                        }else
                        {
                            if(view.getId()==R.id.cutImg02)
                            {
                                backProgress.setVisibility(View.GONE);
                            }
                        }

                        // On success, the slot id decides whether the text becomes the front or
                        // the back image, and the returned bitmap is shown in that same slot.
                        if(success)
                        {
                            if(view.getId()==R.id.cutImg01)
                            {
                                controller.setFrontImage(message);
                            }else
                            {
                                if(view.getId()==R.id.cutImg02)
                                {
                                    controller.setBackImage(message);
                                }
                            }

                            ((ImageView) view).setImageBitmap(b);

                        }else
                        {
                            showToast(message);
                        }
                    }
                }
        );
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cutImg01:
            {
                imagePicker.showPopup(frontImageView);
                break;
            }
            case R.id.cutImg02:
            {
                imagePicker.showPopup(backImageView);
                break;
            }
            // Inputs are copied into the controller before validation because validateInput reads
            // the request fields, not the edit texts; the progress dialog appears only when no
            // warning comes back.
            case R.id.commitAuthentication:
            {
                String number = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                controller.setCredentials(number, code);
                String warning = controller.validateInput();
                if (TextUtils.isEmpty(warning))
                {
                    showProgressDialog();
                    controller.submit();
                }
                else
                {
                    showToast(warning);
                }
                break;
            }
            // Only emptiness is checked here; the countdown starts later, in showCodeResult, once
            // the server reports success.
            case R.id.btnGetCode:
            {
                String number=phoneEdit.getText().toString().trim();
                if(TextUtils.isEmpty(number))
                {
                    showToast("请输入手机号");
                    return;
                }
                controller.requestCode(number);
                break;
            }
        }
    }

    @Override
    public void showSubmitResult(String message)
    {
        dismissProgressDialog();

        // Empty means success: the in-memory user record and the loaded stored profile both get
        // isGod set to 2, and the profile also takes the submitted phone before it is saved.
        if(TextUtils.isEmpty(message))
        {
            UserManager.getInstance().getInfo().isGod=2;
            UserProfile profile=new UserProfile();
            profile.load(this);
            profile.isGod=2;
            profile.phone=phoneEdit.getText().toString().trim();
            profile.save(this);
            showSuccessDialog();
        }
        else
        {
            showToast(message);
        }
    }

    /**
     * Any dismissal of the dialog, through its button or otherwise, calls finishWithResult, so the
     * caller receives RESULT_OK only after the user closes it.
     */
    private void showSuccessDialog()
    {
        LayoutInflater inflater=LayoutInflater.from(this);
        View contentView=inflater.inflate(R.layout.pop_auth_result,null);
        TextView textView=(TextView) contentView.findViewById(R.id.pop_text);
        textView.setText("提交成功！3个工作日内通过手机短信反馈审核结果");
        resultDialog=new ConfirmDialog(this,contentView,"确定",new StringCallback() {
            @Override
            public void onResult(String s)
            {
                resultDialog.dismiss();
            }
        });
        resultDialog.setDialogTitle("提示");
        resultDialog.show();
        resultDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        finishWithResult();
                    }
                });
    }

    public void finishWithResult()
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showCodeResult(String message)
    {
        dismissProgressDialog();

        // Success disables the button and resets countdown to 61, so the first tick displays 60.
        if(TextUtils.isEmpty(message))
        {
            getCodeButton.setClickable(false);
            countdown=61;
            updateCountdown();
        }else
        {
            showToast("验证码获取失败");
        }
    }

    /**
     * Trace from 61: the first call shows 60 and queues a tick 1000 ms later. Each tick lowers the
     * value by one. After 60 decrements it reaches 0, the label is restored, the button becomes
     * clickable, and no further tick is queued.
     */
    private void updateCountdown()
    {
        countdown-=1;
        if(countdown==0)
        {
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
        }else
        {
            getCodeButton.setText(countdown+"S后重试");
            // Clearing queued ticks first keeps at most one pending, so restarting the countdown
            // while one runs does not make it tick twice per second.
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0,1000);
        }
    }

    /**
     * Results of screens the picker opens come back to this activity; forwarding them lets the
     * picker continue with the chosen image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

}
