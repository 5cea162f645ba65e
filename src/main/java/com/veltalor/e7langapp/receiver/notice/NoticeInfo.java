package com.veltalor.e7langapp.receiver.notice;

/**
 * Data holder for one notice; targetClass is an int code here, not a Class.
 */
public class NoticeInfo {

    private Integer kind; // 类型
    private long timestamp; // 时间戳
    private String timeText; // 时间文字显示
    private String content; // 内容
    private String url; // 链接
    private int targetClass;
    private String label; // 标识

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTargetClass(int targetClass) {
        this.targetClass = targetClass;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns null if kind was never set, so unboxing it into an int throws.
     */
    public Integer getKind() {

        return kind;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getTargetClass() {
        return targetClass;
    }

    public String getLabel() {
        return label;
    }

    public NoticeInfo() {
        super();
    }

    /**
     * timestamp is a boxed Long unboxed into the primitive field, so passing null throws
     * NullPointerException; kind may stay null.
     */
    public NoticeInfo(Integer kind,
                      Long timestamp,
                      String timeText,
                      String content,
                      String url,
                      int targetClass,
                      String
                              label) {
        super();
        this.kind = kind;
        this.timestamp = timestamp;
        this.timeText = timeText;
        this.content = content;
        this.url = url;
        this.targetClass = targetClass;
        this.label = label;
    }


}
