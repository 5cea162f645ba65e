// Stand-in for the YouMe IM SDK: the body of a text message.
package com.youme.imsdk;

public class YIMMessageBodyText {

    private String messageContent;

    YIMMessageBodyText(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageContent() {
        return messageContent;
    }
}
