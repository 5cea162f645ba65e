/*
 * Collects a phone number, checks it with SystemUtils.isPhoneNumber, and passes it to
 * ActivityBindPhoneCode. It finishes itself once it has handed off, and the skip button also just
 * closes it.
 */
package com.veltalor.e7langapp.activity.bind_phone_first;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.util.SystemUtils;

public class ActivityBundlePhone extends BaseTitleActivity implements View.OnClickListener {
    private ImageView btnPhoneTrue;
    private EditText edtPhoneNumber;
    private TextView textInfo;
    private void initViews() {
        btnPhoneTrue = (ImageView) findViewById(R.id.btn_phone_ture);
        edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
        textInfo = (TextView) findViewById(R.id.textInfo);
        // Skip closes this screen without opening the code screen or setting a result.
        setRightButtonStyled(R.mipmap.bg_temp, "跳过", new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

    }

    private void initData() {
    }

    private void initListeners() {
        btnPhoneTrue.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机");
        // This is the same layout ActivityBindPhoneCode uses; this screen changes no visibilities,
        // so the layout's own defaults decide what shows.
        setContentView(R.layout.activity_bundle_phone);
        setHeadBackground(R.mipmap.bg_title_phone_top);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_phone_ture:
                String phone = edtPhoneNumber.getText().toString().trim();
                // The empty check runs first, so isPhoneNumber only ever receives non-empty
                // trimmed text; any failure keeps the user here with a toast.
                if (TextUtils.isEmpty(phone) || !SystemUtils.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");

                }else{
                    // The number travels in the "phone" extra, which ActivityBindPhoneCode reads
                    // by that key. This screen finishes, so going back from the code screen does
                    // not return here; its result goes to this screen's caller instead.
                    Intent phoneIntent = new Intent(ActivityBundlePhone.this, ActivityBindPhoneCode.class);
                    phoneIntent.putExtra("phone", phone);
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(phoneIntent);
                    finish();
                }
                break;
        }
    }
}
