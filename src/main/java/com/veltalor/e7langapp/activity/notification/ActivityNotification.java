/*
 * Shows the newest message of three notification categories (transaction, system, activity) in
 * three fixed panels above a list. onCreate binds the views, then attaches the click handlers,
 * then runs initData. initData shows a progress dialog, starts a push-message request on a shared
 * executor, attaches an empty adapter and fills the panels with placeholder text. The response
 * handler closes the dialog, then parses the reply; on success, applyPushResponse sets each
 * panel's time and content and its has-flag. A panel click opens the matching detail screen only
 * when that flag is true.
 */
package com.veltalor.e7langapp.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.activity.notification.detail.ActivityNotifictionAction;
import com.veltalor.e7langapp.activity.notification.detail.ActivityNotifictionSystem;
import com.veltalor.e7langapp.activity.notification.detail.ActivityNotifictionTransaction;
import com.veltalor.e7langapp.utils.model.NotifyConfig;
import com.veltalor.e7langapp.utils.myview.MyListView;
import com.veltalor.e7langapp.utils.myview.RoundImageView;
import com.veltalor.e7langapp.utils.api.push.PushMsgRequest;
import com.veltalor.e7langapp.utils.api.push.PushResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityNotification extends BaseTitleActivity implements View.OnTouchListener {

    private MyListView notificationList;
    /**
     * Fixed panels for the three categories, separate from the scrolling list.
     */
    private LinearLayout layoutTrans, layoutSystem, layoutAction;
    private List<NotifyConfig> notifications;
    private RoundImageView iconTrans, iconSystem, iconAction;
    private TextView typeTrans, timeTrans, contentTrans;
    private TextView typeSystem, timeSystem, contentSystem;
    private TextView typeAction, timeAction, contentAction;
    private NotificationAdapter adapter;
    // Set when the matching category has a message that can be opened
    private boolean hasAction = false;
    private boolean hasSystem = false;
    private boolean hasTrans = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notiffication);

        setTitleText("消息");

        bindViews();
        setClickListeners();

        initData();
    }

    /**
     * In the layout ids, suffix 01 is the transaction panel, 02 the system panel and 03 the
     * activity panel.
     */
    private void bindViews() {
        notificationList = findViewById(R.id.notificationList);

        layoutTrans = findViewById(R.id.layout_01);
        layoutSystem = findViewById(R.id.layout_02);
        layoutAction = findViewById(R.id.layout_03);

        iconTrans = findViewById(R.id.itemIcon01);
        typeTrans = findViewById(R.id.itemNotiType01);
        timeTrans = findViewById(R.id.itemTime01);
        contentTrans = findViewById(R.id.itemContent01);

        iconSystem = findViewById(R.id.itemIcon02);
        typeSystem = findViewById(R.id.itemNotiType02);
        timeSystem = findViewById(R.id.itemTime02);
        contentSystem = findViewById(R.id.itemContent02);

        iconAction = findViewById(R.id.itemIcon03);
        typeAction = findViewById(R.id.itemNotiType03);
        timeAction = findViewById(R.id.itemTime03);
        contentAction = findViewById(R.id.itemContent03);
    }

    private void setClickListeners() {
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        layoutTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a reply arrives, or after a reply with no content for this category, the
                // flag is false and the click does nothing.
                if(hasTrans) {
                    Intent intent = new Intent(ActivityNotification.this, ActivityNotifictionTransaction.class);
                    // Each detail screen gets an int extra named type: transaction 2, system 1,
                    // activity 3. These values do not follow the 01/02/03 panel order.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });
        layoutSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasSystem) {
                    Intent intent = new Intent(ActivityNotification.this, ActivityNotifictionSystem.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        layoutAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasAction) {
                    Intent intent = new Intent(ActivityNotification.this, ActivityNotifictionAction.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The dialog opened here is closed only in the response listener of loadNotifications.
     */
    private void initData() {
        showProgressDialog();
        loadNotifications();

        notifications = new ArrayList<NotifyConfig>();
        adapter = new NotificationAdapter(notifications, getImageLoader());
        notificationList.setAdapter(adapter);

        showDefaultItems();
    }

    /**
     * Sets each panel's icon, its category name, a placeholder time and a content label.
     * applyPushResponse later replaces only the time and the content, so the icons and names set
     * here stay.
     */
    private void showDefaultItems() {
        iconTrans.setImageResource(R.mipmap.icon_trans);
        typeTrans.setText("交易通知");
        timeTrans.setText("2017/09/07");
        contentTrans.setText("交易内容:");

        iconSystem.setImageResource(R.mipmap.icon_system);
        typeSystem.setText("系统消息");
        timeSystem.setText("2017/09/07");
        contentSystem.setText("系统消息：");

        iconAction.setImageResource(R.mipmap.icon_action);
        typeAction.setText("活动通知");
        timeAction.setText("2017/09/07");
        contentAction.setText("活动通知：");
    }

    private void loadNotifications() {
        PushMsgRequest request = new PushMsgRequest();
        // The token is the user id and the user token joined by a bar; for example, id 42 and
        // token abc give "42|abc".
        request.token = UserManager.getInstance().getUserId() + "|" + UserManager.getInstance().getUserToken();

        // The dialog is dismissed before parsing, so it closes whatever the outcome. When success
        // is false, the panels keep their current text and the flags are left unchanged.
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();

                PushResponse pushResponse = new PushResponse();
                pushResponse.parse(response);
                if(pushResponse.success) {
                    applyPushResponse(pushResponse);
                }
            }
        });

        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    /**
     * The three categories are handled the same way, and a null message counts the same as a
     * message with empty content. Either way the flag becomes false, the time is cleared and a
     * "none" text is shown.
     */
    private void applyPushResponse(PushResponse response) {
        // activeMessage feeds the activity panel; for example, a null activeMessage or an empty
        // content sets hasAction false and shows the no-activity text.
        if(null != response.activeMessage && !TextUtils.isEmpty(response.activeMessage.content)) {
            hasAction = true;
            timeAction.setText(response.activeMessage.formatTime());
            contentAction.setText(response.activeMessage.content);
        } else {
            hasAction = false;
            timeAction.setText("");
            contentAction.setText("没有活动通知");
        }

        if(null != response.systemMessage && !TextUtils.isEmpty(response.systemMessage.content)) {
            hasSystem = true;
            timeSystem.setText(response.systemMessage.formatTime());
            contentSystem.setText(response.systemMessage.content);
        } else {
            hasSystem = false;
            timeSystem.setText("");
            contentSystem.setText("没有系统消息");
        }

        // orderMessage is what fills the transaction panel.
        if(null != response.orderMessage && !TextUtils.isEmpty(response.orderMessage.content)) {
            hasTrans = true;
            timeTrans.setText(response.orderMessage.formatTime());
            contentTrans.setText(response.orderMessage.content);
        } else {
            hasTrans = false;
            timeTrans.setText("");
            contentTrans.setText("没有交易通知");
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the view's normal handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

}
