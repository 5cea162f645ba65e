// Stand-in for the Tencent XG push SDK: the report that a notification was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private long msgId;
    private String title;
    private String content;
    private String activity;
    private int notificationActionType;

    XGPushShowedResult(long msgId, String title, String content, String activity,
                       int notificationActionType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.activity = activity;
        this.notificationActionType = notificationActionType;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActivity() {
        return activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", activity=" + activity + ", notificationActionType=" + notificationActionType + "]";
    }
}
