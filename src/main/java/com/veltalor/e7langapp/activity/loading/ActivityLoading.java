/*
 * A trampoline screen with no layout: it forwards to MainActivity and finishes, so going back from
 * the main screen does not return here.
 */
package com.veltalor.e7langapp.activity.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltalor.e7langapp.activity.main.MainActivity;

/**
 * 启动页：打开主页面后关闭自己。通知带来的 "noti" 标记原样交给主页面。
 */
public class ActivityLoading extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // The extra is copied only when it is present, so MainActivity can tell an absent flag
        // apart from false.
        if (getIntent().hasExtra("noti")) {
            intent.putExtra("noti", getIntent().getBooleanExtra("noti", false));
        }
        startActivity(intent);
        finish();
    }
}
