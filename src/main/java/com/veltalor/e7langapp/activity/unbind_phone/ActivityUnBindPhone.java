package com.veltalor.e7langapp.activity.unbind_phone;

import android.os.Bundle;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.user2.UserManager;

/**
 * 解绑手机：ActivityBindPhoneResutl 以请求码 208 打开，解绑成功时返回 RESULT_OK。
 * 目前只显示已绑定的手机号、验证码输入框和确定按钮，短信验证与解绑请求尚未接入
 */
public class ActivityUnBindPhone extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("解绑手机");
        setContentView(R.layout.activity_unbind_phone);
        ((TextView) findViewById(R.id.bindPhone)).setText("您已绑定手机号：" + UserManager.getInstance().getInfo().phone);
    }
}
