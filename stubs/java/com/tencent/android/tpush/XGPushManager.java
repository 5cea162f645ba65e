// Stand-in for the Tencent XG push SDK: an in-process push service. registerPush answers with a
// token made once per install (kept in SharedPreferences "tpush_stand_in"); the static
// pushTextMessage / pushNotification / clickNotification methods play the push server and the
// user's tap, and reach the app's receiver by broadcasts to the app's own package, as the real
// service delivers them.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class XGPushManager {

    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static final String EXTRA_FEEDBACK = "tpush.feedback";
    static final String EXTRA_ERROR_CODE = "tpush.errorCode";
    static final String EXTRA_TOKEN = "tpush.token";
    static final String EXTRA_TAG = "tpush.tagName";
    static final String EXTRA_MSG_ID = "tpush.msgId";
    static final String EXTRA_TITLE = "tpush.title";
    static final String EXTRA_CONTENT = "tpush.content";
    static final String EXTRA_CUSTOM_CONTENT = "tpush.customContent";
    static final String EXTRA_ACTIVITY = "tpush.activity";
    static final String EXTRA_ACTION_TYPE = "tpush.notificationActionType";
    static final String EXTRA_CLICK_TYPE = "tpush.clickActionType";

    static final int FEEDBACK_REGISTER = 1;
    static final int FEEDBACK_UNREGISTER = 2;
    static final int FEEDBACK_SET_TAG = 3;
    static final int FEEDBACK_DELETE_TAG = 4;
    static final int FEEDBACK_SHOWED = 5;
    static final int FEEDBACK_CLICKED = 6;

    private static final String TAG = "XGPush";
    private static final String PREFS = "tpush_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REGISTERED = "registered";

    private static long lastMsgId = 0;
    private static final Map<Long, Intent> shownNotifications = new HashMap<>();

    /**
     * Registers this install. The callback gets onSuccess(token, 0) on the main thread, and the
     * app's receiver gets onRegisterResult(0, token).
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = appContext(context);
        final String token = getToken(app);
        prefs(app).edit().putBoolean(KEY_REGISTERED, true).commit();
        if (XGPushConfig.isDebug()) {
            Log.i(TAG, "registerPush token=" + token);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                Intent intent = feedback(FEEDBACK_REGISTER);
                intent.putExtra(EXTRA_TOKEN, token);
                send(app, intent);
            }
        });
    }

    /**
     * Stops deliveries to this install; the app's receiver gets onUnregisterResult(0).
     */
    public static void unregisterPush(Context context) {
        final Context app = appContext(context);
        prefs(app).edit().putBoolean(KEY_REGISTERED, false).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                send(app, feedback(FEEDBACK_UNREGISTER));
            }
        });
    }

    /**
     * Stand-in only, plays the push server: delivers a pass-through message, so the app's
     * receiver gets onTextMessage. customContent is a JSON object text or null. Returns false
     * (nothing delivered) when this install is not registered.
     */
    public static boolean pushTextMessage(Context context, String title, String content,
                                          String customContent) {
        Context app = appContext(context);
        if (!isRegistered(app)) {
            return false;
        }
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.putExtra(EXTRA_MSG_ID, nextMsgId());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        send(app, intent);
        return true;
    }

    /**
     * Stand-in only, plays the push server: posts a plain notification and reports it shown, so
     * the app's receiver gets onNotifactionShowedResult. Tapping it (its content intent, or
     * clickNotification) gives onNotifactionClickedResult. Returns the message id, or -1 (nothing
     * delivered) when this install is not registered.
     */
    public static long pushNotification(Context context, String title, String content,
                                        String activity, int notificationActionType,
                                        String customContent) {
        Context app = appContext(context);
        if (!isRegistered(app)) {
            return -1;
        }
        long msgId = nextMsgId();

        Intent click = feedback(FEEDBACK_CLICKED);
        click.putExtra(EXTRA_MSG_ID, msgId);
        click.putExtra(EXTRA_TITLE, title);
        click.putExtra(EXTRA_CONTENT, content);
        click.putExtra(EXTRA_ACTIVITY, activity);
        click.putExtra(EXTRA_CLICK_TYPE, 0L);
        click.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        click.setPackage(app.getPackageName());
        synchronized (shownNotifications) {
            shownNotifications.put(msgId, click);
        }

        int icon = app.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.sym_def_app_icon;
        }
        PendingIntent pending = PendingIntent.getBroadcast(app, (int) msgId, click,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(app)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build();
        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) msgId, notification);

        Intent showed = feedback(FEEDBACK_SHOWED);
        showed.putExtra(EXTRA_MSG_ID, msgId);
        showed.putExtra(EXTRA_TITLE, title);
        showed.putExtra(EXTRA_CONTENT, content);
        showed.putExtra(EXTRA_ACTIVITY, activity);
        showed.putExtra(EXTRA_ACTION_TYPE, notificationActionType);
        send(app, showed);
        return msgId;
    }

    /**
     * Stand-in only, plays the user: taps the notification pushNotification posted, which
     * removes it and gives the app's receiver onNotifactionClickedResult (action type 0).
     * Returns false when no such notification is shown.
     */
    public static boolean clickNotification(Context context, long msgId) {
        Context app = appContext(context);
        Intent click;
        synchronized (shownNotifications) {
            click = shownNotifications.remove(msgId);
        }
        if (click == null) {
            return false;
        }
        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel((int) msgId);
        app.sendBroadcast(click);
        return true;
    }

    private static synchronized long nextMsgId() {
        return ++lastMsgId;
    }

    private static Intent feedback(int type) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.putExtra(EXTRA_FEEDBACK, type);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        return intent;
    }

    private static void send(Context app, Intent intent) {
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    private static boolean isRegistered(Context app) {
        return prefs(app).getBoolean(KEY_REGISTERED, false);
    }

    private static synchronized String getToken(Context app) {
        SharedPreferences prefs = prefs(app);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
