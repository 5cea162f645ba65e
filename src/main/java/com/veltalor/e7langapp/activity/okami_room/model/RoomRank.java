package com.veltalor.e7langapp.activity.okami_room.model;

//RoomRank.java
//房间价格：一个段位每局的大神券
public class RoomRank {
    /**
     * All fields are 0 until set. endTicket is the price once the season has ended.
     */
    public int ticket;           //每局大神券
    public int endTicket;        //赛季结束后每局大神券
    public int level;            //段位
}
