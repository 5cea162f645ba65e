/*
 * Holds one chat line. Strings default to empty, display type to TEXT and message type to USEASK,
 * while extra stays null.
 */
package com.veltalor.e7langapp.activity.okami_room.model;

//消息数据实体类
public class ChatMessage {
    public String name = ""; //发送者昵称
    public String senderId = ""; //发送者ID
    public long timestamp;   //时间戳
    public String avatar = "";    //头像
    public String content = "";   //消息内容
    public String source = "";    //消息来源
    public MessageType displayType = MessageType.TEXT; //显示类型
    public MessageType messageType = MessageType.USEASK ;
    public String extra;        //附加内容
    public long messageId;
}
