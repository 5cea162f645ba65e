/*
 * Static screen: onCreate only inflates the layout and sets the title, so everything shown comes
 * from activity_ticket_info and nothing is loaded at runtime.
 */
package com.veltalor.e7langapp.activity.ticket_info;

import android.os.Bundle;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;

/**
 * 用券说明：只读页面，从房间欢迎消息里的“用券说明”打开
 */
public class ActivityTicketInfo extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket_info);
        setTitleText("用券说明");
    }

}
