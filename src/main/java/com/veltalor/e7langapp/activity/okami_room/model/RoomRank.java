package com.veltalor.e7langapp.activity.okami_room.model;

//RoomRank.java
//帮内排行实体类
public class RoomRank {
    /**
     * All fields are 0 until set.
     */
    public int score;            //总分
    public int rankLevel;        //段位等级
    public int rankIndex;
}
