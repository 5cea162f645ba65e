/*
 * Holds the three notification rows (order, system, activity) for the notification tab and updates
 * them from a push-message reply. The constructor creates the rows with placeholder text;
 * fillItems overwrites each row in place, so item objects already handed out by getItems show the
 * new values.
 */
package com.veltalor.e7langapp.activity.main.tab.notification;

import android.text.TextUtils;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.api.push.PushResponse;

import java.util.ArrayList;
import java.util.List;

public class NotificationData {
    private List<NotificationItem> items=new ArrayList<>();

    public NotificationData(){
        NotificationItem orderItem=new NotificationItem();
        NotificationItem systemItem=new NotificationItem();
        NotificationItem actItem=new NotificationItem();
        orderItem.iconRes= R.mipmap.icon_trans;
        orderItem.title="交易通知";
        orderItem.date="2017/09/07";
        orderItem.content="没有交易通知";
        orderItem.type= NotificationItem.NotificationType.Order;

        systemItem.iconRes= R.mipmap.icon_system;
        systemItem.title="系统消息";
        systemItem.date="2017/09/07";
        systemItem.content="没有系统通知";
        systemItem.type= NotificationItem.NotificationType.Sys;

        actItem.iconRes= R.mipmap.icon_action;
        actItem.title="活动通知";
        actItem.date="2017/09/07";
        actItem.content="没有活动通知";
        actItem.type= NotificationItem.NotificationType.Act;

        // This add order fixes the indices fillItems writes to: 0 order, 1 system, 2 activity.
        items.add(orderItem);
        items.add(systemItem);
        items.add(actItem);
    }

    public List<NotificationItem> getItems(){
        return items;
    }

    /**
     * For each slot, a message with non-empty content sets read true, its formatted time and its
     * text; a null message or empty content resets the slot to placeholder text, an empty date and
     * read false.
     */
    public void fillItems(PushResponse response){
        if(response.activeMessage!=null&& !TextUtils.isEmpty(response.activeMessage.content)){
            // read true is what lets the fragment open the detail screen for this row.
            items.get(2).read=true;
            items.get(2).title="活动通知";
            items.get(2).date=response.activeMessage.formatTime();
            items.get(2).content=response.activeMessage.content;
        }else{
            items.get(2).read=false;
            items.get(2).date="";
            items.get(2).title="活动通知";
            items.get(2).content="没有活动通知";
        }
        if(response.systemMessage!=null&& !TextUtils.isEmpty(response.systemMessage.content)){
            items.get(1).read=true;
            items.get(1).date=response.systemMessage.formatTime();
            items.get(1).title="系统通知";
            items.get(1).content=response.systemMessage.content;
        }else{
            items.get(1).read=false;
            items.get(1).date="";
            items.get(1).title="系统通知";
            items.get(1).content="没有系统消息";
        }
        if(response.orderMessage!=null&& !TextUtils.isEmpty(response.orderMessage.content)){
            items.get(0).read=true;
            items.get(0).title="交易通知";
            items.get(0).date=response.orderMessage.formatTime();
            items.get(0).content=response.orderMessage.content;
        }else{
            items.get(0).read=false;
            items.get(0).date="";
            items.get(0).title="交易通知";
            items.get(0).content="没有交易通知";
        }
    }
}
