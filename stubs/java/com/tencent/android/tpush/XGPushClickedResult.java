// Stand-in for the Tencent XG push SDK: the report that a shown notification was clicked.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private long msgId;
    private String title;
    private String content;
    private String activityName;
    private long actionType;
    private String customContent;

    XGPushClickedResult(long msgId, String title, String content, String activityName,
                        long actionType, String customContent) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.activityName = activityName;
        this.actionType = actionType;
        this.customContent = customContent;
    }

    /**
     * 0 = the notification was clicked (opened), 2 = it was cleared.
     */
    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", activityName=" + activityName + ", actionType=" + actionType
                + ", customContent=" + customContent + "]";
    }
}
