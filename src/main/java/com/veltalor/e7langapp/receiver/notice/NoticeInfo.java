/*
 * Plain mutable holder for one notice's kind, message id, title, content, target page, action type
 * and shown time, read and written through one getter and setter per field or filled at once by
 * the full constructor.
 */
package com.veltalor.e7langapp.receiver.notice;

/**
 * Data holder for one shown notice.
 */
public class NoticeInfo {

    /**
     * Boxed, so it may be null, and getKind then returns null, which throws if a caller unboxes it
     * to int.
     */
    private Integer kind; // 类型
    private long msgId; // 消息ID
    private String title; // 标题
    private String content; // 内容
    private String activity; // 打开的页面
    /**
     * Has no default beyond the int zero.
     */
    private int actionType;
    /**
     * Kept as text, not a timestamp, so any formatting or parsing is left to callers.
     */
    private String shownTime; // 展示时间

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setShownTime(String shownTime) {
        this.shownTime = shownTime;
    }

    public Integer getKind() {

        return kind;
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

    public int getActionType() {
        return actionType;
    }

    public String getShownTime() {
        return shownTime;
    }

    /**
     * Leaves kind and all strings null and msgId and actionType zero until the setters run.
     */
    public NoticeInfo() {
        super();
    }

    /**
     * msgId is a boxed Long unboxed into the primitive field, so passing null throws
     * NullPointerException; kind may stay null.
     */
    public NoticeInfo(Integer kind,
                      Long msgId,
                      String title,
                      String content,
                      String activity,
                      int actionType,
                      String
                              shownTime) {
        super();
        this.kind = kind;
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.activity = activity;
        this.actionType = actionType;
        this.shownTime = shownTime;
    }


}
