// Stand-in for the Tencent XG push SDK: the app's push receiver base. It turns the broadcasts
// sent by XGPushManager (actions PUSH_MESSAGE and FEEDBACK, sent to the app's own package) into
// the callbacks the app overrides.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(
                    intent.getStringExtra(XGPushManager.EXTRA_TITLE),
                    intent.getStringExtra(XGPushManager.EXTRA_CONTENT),
                    intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT)));
        } else if (XGPushManager.ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, 0);
            switch (intent.getIntExtra(XGPushManager.EXTRA_FEEDBACK, 0)) {
                case XGPushManager.FEEDBACK_REGISTER:
                    onRegisterResult(context, errorCode,
                            new XGPushRegisterResult(intent.getStringExtra(XGPushManager.EXTRA_TOKEN)));
                    break;
                case XGPushManager.FEEDBACK_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
                case XGPushManager.FEEDBACK_SET_TAG:
                    onSetTagResult(context, errorCode, intent.getStringExtra(XGPushManager.EXTRA_TAG));
                    break;
                case XGPushManager.FEEDBACK_DELETE_TAG:
                    onDeleteTagResult(context, errorCode, intent.getStringExtra(XGPushManager.EXTRA_TAG));
                    break;
                case XGPushManager.FEEDBACK_SHOWED:
                    onNotifactionShowedResult(context, new XGPushShowedResult(
                            intent.getLongExtra(XGPushManager.EXTRA_MSG_ID, 0L),
                            intent.getStringExtra(XGPushManager.EXTRA_TITLE),
                            intent.getStringExtra(XGPushManager.EXTRA_CONTENT),
                            intent.getStringExtra(XGPushManager.EXTRA_ACTIVITY),
                            intent.getIntExtra(XGPushManager.EXTRA_ACTION_TYPE, 0)));
                    break;
                case XGPushManager.FEEDBACK_CLICKED:
                    onNotifactionClickedResult(context, new XGPushClickedResult(
                            intent.getLongExtra(XGPushManager.EXTRA_MSG_ID, 0L),
                            intent.getStringExtra(XGPushManager.EXTRA_TITLE),
                            intent.getStringExtra(XGPushManager.EXTRA_CONTENT),
                            intent.getStringExtra(XGPushManager.EXTRA_ACTIVITY),
                            intent.getLongExtra(XGPushManager.EXTRA_CLICK_TYPE, 0L),
                            intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT)));
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
