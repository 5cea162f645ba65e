/*
 * Seven constants; OkamiRoomManager marks join and leave notices with SYSINFO.
 */
package com.veltalor.e7langapp.activity.okami_room.model;

//聊天消息类型枚举
public enum MessageType {
    SYSINFO,
    USEASK,
    USERPLAYNAME,
    IMAGE,
    TEXT,
    GAMEURL,
    ROOMINTRO
}
