/*
 * Pop-up for using a ticket that wires the use button, the level text and the platform text to
 * this activity's one click handler. Since it extends BasePopActivity, every close plays the slide
 * exit animation. A view id with no case in the switch falls through and does nothing.
 */
package com.veltalor.e7langapp.activity.activity_pop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.constants.ToggleState;
import com.veltalor.e7langapp.utils.model.PageInfo;

public class ActivityUseTicket extends BasePopActivity implements View.OnClickListener {

    private Button useButton;
    private TextView platformText;
    private TextView levelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_use_ticket);

        bindViews();
        bindListeners();
        initData();
    }

    private void bindViews() {
        useButton = (Button) findViewById(R.id.btn_use_ticket);
        levelText = (TextView) findViewById(R.id.selectLevel);
        platformText = (TextView) findViewById(R.id.platform);
    }

    /**
     * Each view registers this same activity, so onClick tells them apart only by view id.
     */
    private void bindListeners() {
        useButton.setOnClickListener(this);
        levelText.setOnClickListener(this);
        platformText.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The use button closes the dialog without returning a result to the caller.
            case R.id.btn_use_ticket:
                finish();
                break;
            case R.id.platform:

                // QQ pairs with ToggleState.toggleOff and WeChat with toggleOn, the same codes
                // ConditionPresenter uses for platforms.
                PageInfo qq = new PageInfo();
                qq.label = "QQ";
                qq.position = ToggleState.toggleOff;
                PageInfo wechat = new PageInfo();
                wechat.label = "微信";
                wechat.position = ToggleState.toggleOn;

                break;
        }
    }

}
