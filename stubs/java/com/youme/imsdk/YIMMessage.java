// Stand-in for the YouMe IM SDK: a message as a member of a chat room receives it.
package com.youme.imsdk;

public class YIMMessage {

    private long messageId;
    private String senderId;
    private String receiveId;
    private int messageType;
    private Object messageBody;

    YIMMessage(long messageId, String senderId, String receiveId, int messageType, Object messageBody) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.receiveId = receiveId;
        this.messageType = messageType;
        this.messageBody = messageBody;
    }

    /**
     * 1 = text (body is a YIMMessageBodyText), 7 = file (no body; fetch it with downloadFile).
     */
    public int getMessageType() {
        return messageType;
    }

    public String getSenderID() {
        return senderId;
    }

    public long getMessageID() {
        return messageId;
    }

    public Object getMessageBody() {
        return messageBody;
    }

    @Override
    public String toString() {
        String text = messageBody instanceof YIMMessageBodyText
                ? ((YIMMessageBodyText) messageBody).getMessageContent() : null;
        return "YIMMessage [id=" + messageId + ", sender=" + senderId + ", room=" + receiveId
                + ", type=" + messageType + ", text=" + text + "]";
    }
}
