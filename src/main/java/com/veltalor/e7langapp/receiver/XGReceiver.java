/*
 * Handles events from the XG push SDK and turns them into stored records, toasts, logs and
 * screens. A shown notification is saved as a timestamped NoticeInfo, and a broadcast then signals
 * the notice list to update. A click opens PushActivity. A text message fills a LinkConfig whose
 * target screen depends on the type in its custom JSON. It then appears as a dialog activity when
 * the app is in the foreground, or as a system notification otherwise. Registration results are
 * only logged; tag results are logged and toasted.
 */
package com.veltalor.e7langapp.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.veltalor.e7langapp.activity.activity_pop.ActivityNotiDialog;
import com.veltalor.e7langapp.activity.loading.ActivityLoading;
import com.veltalor.e7langapp.activity.notification.detail.ActivityNotifictionSystem;
import com.veltalor.e7langapp.activity.notification.detail.ActivityNotifictionTransaction;
import com.veltalor.e7langapp.activity.web.ActivityWeb;
import com.veltalor.e7langapp.lifecycle.AppLifecycleCallbacks;
import com.veltalor.e7langapp.receiver.notice.NoticeInfo;
import com.veltalor.e7langapp.receiver.notice.NotificationStore;
import com.veltalor.e7langapp.receiver.notice.PushActivity;
import com.veltalor.e7langapp.receiver.notice.WarnNotifier;
import com.veltalor.e7langapp.utils.model.LinkConfig;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送接受的广播
 */
public class XGReceiver extends XGPushBaseReceiver {
    public static final String TAG = "TPush";
    /**
     * One intent, with the PushActivity.UPDATE_LISTVIEW action, is reused for every shown
     * notification.
     */
    private Intent updateIntent = new Intent(PushActivity.UPDATE_LISTVIEW);
    /**
     * A single payload is reused across messages. A branch overwrites only some fields, and the
     * rest keep the earlier message's values. For example, a type 2 message after a type 3 message
     * keeps the old url, and only type 1 and 2 set index.
     */
    private LinkConfig payload = new LinkConfig();


    private void showToast(final Context context, final String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 通知被展示的结果回调
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
        // Both context and result must be non-null; otherwise the event is ignored.
        if (context != null && result != null) {
            NoticeInfo notice = new NoticeInfo();
            notice.setMsgId(result.getMsgId());
            notice.setTitle(result.getTitle());
            notice.setContent(result.getContent());
            notice.setActionType(result.getNotificationActionType());
            notice.setActivity(result.getActivity());
            // The time stamped is the device's time when the notice was shown, not a value from
            // the push.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = sdf.format(Calendar.getInstance().getTime());
            notice.setShownTime(dateString);
            // Saved before the broadcast, so a receiver that reloads the store on that broadcast
            // finds the new notice.
            NotificationStore.getInstance(context).add(notice);
            context.sendBroadcast(updateIntent);

            showToast(context, "您有1条新消息, " + "通知被展示 ， " + result.toString());
            Log.e(TAG, "+++++++++++++++++++++++++++++" + "收到消息:" + result.toString());
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context != null) {

            String text = "";
            // Each result callback here treats error code 0 as success and any other code as
            // failure.
            if (errorCode == 0) {
                text = "反注册成功";
            } else {
                text = "反注册失败" + errorCode;
            }
            Log.e(TAG, text);

        }
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context != null) {
            String text = "";
            if (errorCode == 0) {
                text = "\"" + tagName + "\"设置成功";
            } else {
                text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
            }
            Log.e(TAG, text);

            showToast(context, text);
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context != null) {
            String text = "";
            if (errorCode == 0) {
                text = "\"" + tagName + "\"删除成功";
            } else {
                text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
            }
            Log.e(TAG, text);

            showToast(context, text);
        }
    }

    // 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context != null && message != null) {
            // PushActivity is started for every click result, including a cleared notification
            // (action type 2), because the action type is checked only afterwards.
            Intent intent = new Intent(context, PushActivity.class);
            // Needed to start an activity from a receiver context, which is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Action types other than 0 and 2 leave the text empty, so an empty line is logged and
            // toasted.
            String text = "";
            if (message.getActionType() == 0L) {
                text = "通知被打开 :" + message;
            } else if (message.getActionType() == 2L) {

                text = "通知被清除 :" + message;
            }
            // 获取自定义key-value
            Toast.makeText(context, "广播接收到通知被点击:" + message.toString(), Toast.LENGTH_SHORT).show();
            // The custom JSON is parsed here only to log its "key" entry; malformed JSON is caught
            // and printed.
            String customContent = message.getCustomContent();
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    if (!obj.isNull("key")) {
                        String value = obj.getString("key");
                        Log.d(TAG, "get custom value:" + value);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.e(TAG, text);

            showToast(context, text);
        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context != null && message != null) {
            String text = "";
            if (errorCode == 0) {
                // The token appears only in the log text and is not stored.
                String token = message.getToken();
                text = message + "注册成功" + " \n" + token;

            } else {
                text = message + "注册失败，错误码：" + errorCode;
            }
            Log.e(TAG, text);
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.e(TAG, "onTextMessage" + "收到消息:" + message.toString());
        // The receive date, as yyyy/MM/dd, becomes the payload's content, and the message body
        // goes into imagePath.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String dateString = simpleDateFormat.format(new Date());
        // An empty or null title is replaced by a fixed default title.
        if (TextUtils.isEmpty(message.getTitle())) {
            payload.title = "新消息来咯";
        } else {
            payload.title = message.getTitle();
        }

        payload.content = dateString;
        payload.imagePath = message.getContent();

        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                logCustomValue(obj);
                // A missing or non-numeric type reads as 0, an unknown type.
                int type = obj.optInt("type");
                // Type 3 opens the web screen with the given url. Type 2 opens the transaction
                // notices with index 2. Type 1 opens the system notices with index 1. Any other
                // type falls back to the loading screen.
                if (type == 3) {
                    // optString gives "" when the url is missing.
                    String url = obj.optString("url");
                    payload.url = url;
                    payload.type = LinkConfig.JumpType.WEB;
                    payload.targetClass = ActivityWeb.class;
                } else if (type == 2) {
                    payload.type = LinkConfig.JumpType.ACT;
                    payload.targetClass = ActivityNotifictionTransaction.class;
                    payload.index = 2;

                } else if (type == 1) {
                    payload.type = LinkConfig.JumpType.ACT;
                    payload.targetClass = ActivityNotifictionSystem.class;
                    payload.index = 1;
                } else {
                    payload.url = "";
                    payload.type = LinkConfig.JumpType.Nul;
                    payload.targetClass = ActivityLoading.class;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else {
            // Without custom content, the message routes to the loading screen with no url.
            payload.url = "";
            payload.type = LinkConfig.JumpType.Nul;
            payload.targetClass = ActivityLoading.class;
        }
        // The foreground check chooses the in-app dialog; in the background a system notification
        // is posted instead.
        if (!AppLifecycleCallbacks.getInstance().isInBackground()) {
            Log.i(TAG, "push msg Dialog");
            showDialog(context);
        } else {
            Log.i(TAG, "push msg notification");
            showNotification(context);

        }
    }

    /**
     * Builds and shows a notification from the current payload.
     */
    private void showNotification(Context context) {
        WarnNotifier warnNotifier = new WarnNotifier(context, payload);
        warnNotifier.show();
    }

    private void showDialog(Context context) {
        Intent intent = new Intent(context, ActivityNotiDialog.class);
        // The dialog activity receives the whole payload under the "data" extra.
        intent.putExtra("data", payload);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * The value is read only when "key" is present and not JSON null; if getString throws, the
     * value logged is null.
     */
    private void logCustomValue(JSONObject obj) {
        if (!obj.isNull("key")) {
            String value = null;
            try {
                value = obj.getString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "get custom value:" + value);
        }
    }


}
