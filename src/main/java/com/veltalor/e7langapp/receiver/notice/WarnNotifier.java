/*
 * Posts a system notification from a LinkConfig. The constructor only stores the context, the
 * notification manager and the config. show() fills a custom layout with the config's title,
 * content and HTML-rendered imagePath, builds the notification and posts it under the config's
 * requestCode. The tap action comes from createPendingIntent, which opens the loading screen when
 * there is no target. Otherwise it opens the target class with either a url or a "noti" extra.
 */
package com.veltalor.e7langapp.receiver.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.loading.ActivityLoading;
import com.veltalor.e7langapp.utils.model.LinkConfig;

public class WarnNotifier {

    private NotificationCompat.Builder builder;        //通知的管理者builder
    private Context context;
    private NotificationManager manager;    //Android的通知管理器
    /**
     * Overwritten with info.requestCode on every show(), so a second notification with the same
     * requestCode replaces the first one instead of adding another.
     */
    private int notificationId = 110;              //通知ID
    private LinkConfig info;           //消息实体类

    public WarnNotifier(Context context, LinkConfig info) {
        this.context = context;
        this.manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        this.info = info;
    }

    public void show() {  //显示通知
        notificationId = info.requestCode;

        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.notification_warn_layout);


        customView.setImageViewResource(R.id.warn_icon, R.mipmap.ic_launcher);
        customView.setTextViewText(R.id.noti_title, info.title);
        customView.setTextViewText(R.id.noti_time, info.content);
        // imagePath is parsed as HTML and shown as styled text in the content view, not as an
        // image.
        customView.setTextViewText(R.id.noti_content, Html.fromHtml(info.imagePath));


        builder = new NotificationCompat.Builder(context);
        builder.setContent(customView) //设置自定义布局
                .setWhen(System.currentTimeMillis())   //设置显示时间
                .setContentTitle(info.title)                                            //设置标题
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher);     //设置状态栏图标


        Notification notification = builder.build();
        notification.contentView = customView;//显示图标和描述，必须要有这句，图标才会显示在通知栏里
        notification.flags |= Notification.FLAG_AUTO_CANCEL;   //点击后自动清除通知
        notification.contentIntent = createPendingIntent(); //在通知栏中设置Intent
        manager.notify(notificationId, notification);
    }

    public PendingIntent createPendingIntent() {      //用来获得在通知栏点击后的Intent
        Intent intent;
        if (info.targetClass == null || info.type == LinkConfig.JumpType.Nul) { //没有跳转目标时，默认跳转到加载页
            intent = new Intent(context, ActivityLoading.class);
        } else {
            intent = new Intent(context, info.targetClass);
            if (info.type == LinkConfig.JumpType.WEB) {
                intent.putExtra("url", info.url);
            } else {
                intent.putExtra("noti", true);
            }
            // info.index travels under the key "type", which readers of the intent must use.
            intent.putExtra("type", info.index);

        }
        Bundle mBundle = new Bundle();          //创建一个bundle来存取参数
        // The bundle is empty, so this adds no extras.
        intent.putExtras(mBundle);
        // Request code 0 with FLAG_UPDATE_CURRENT means intents to the same class share one
        // pending intent, whose extras are replaced on each call; an older notification then opens
        // with the newest extras.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
