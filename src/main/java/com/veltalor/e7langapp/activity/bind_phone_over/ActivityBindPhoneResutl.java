/*
 * Shows the phone number held in UserManager's in-memory info and offers an unbind button that
 * opens ActivityUnBindPhone for a result. When unbinding comes back as RESULT_OK under request
 * code 208, this screen closes too.
 */
package com.veltalor.e7langapp.activity.bind_phone_over;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.activity.unbind_phone.ActivityUnBindPhone;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.user2.UserManager;

public class ActivityBindPhoneResutl extends BaseTitleActivity {

    private Button btnUnBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_result);
        setTitle("绑定手机");
        initViews();
        // Must follow initViews, because showBoundPhone sets the visibility of btnUnBind, which
        // initViews assigns.
        showBoundPhone();
    }

    private void initViews() {
        btnUnBind = (Button) findViewById(R.id.unBindPhone);
        btnUnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBindPhoneResutl.this,
                        ActivityUnBindPhone.class);
                // The request code 208 must match the check in onActivityResult, or a successful
                // unbind would not close this screen.
                startActivityForResult(intent, 208);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: a cancelled unbind or a result for another request code
        // leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 208) {
            finish();
        }
    }

    private void showBoundPhone() {
        ((TextView)findViewById(R.id.bindPhone)).setText("您已绑定手机号：" + UserManager.getInstance().getInfo().phone);
        // A true result from isLoggedIn hides the unbind button, and any other result shows it.
        if (new UserProfile().isLoggedIn(this)) {
            btnUnBind.setVisibility(View.GONE);
        } else {
            btnUnBind.setVisibility(View.VISIBLE);
        }
    }

}
