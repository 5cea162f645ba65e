/*
 * Plain mutable row. The four strings default to empty rather than null, so views can show them
 * before server data fills them; the flags start false and the counts start at 0.
 */
package com.veltalor.e7langapp.activity.main.okami;

/**
 * 房间列表的一行：RoomListResponse 按服务器的 room_list 填写，列表和进入房间读取。
 */
public class RoomItem {
    public int godId;               //大神ID，也是房间ID
    public String godHeader = "";   //头像URL
    public String godName = "";     //昵称
    public String godTitle = "";    //段位头衔

    public boolean gameStarted;     //游戏已经开始
    public boolean closed;          //已撤房
    public boolean mustWin;         //包赢

    public int userCount;
    public int maxCount;
    public int level;               //段位标志位组合
    public int mode;
    public int platform;
}
