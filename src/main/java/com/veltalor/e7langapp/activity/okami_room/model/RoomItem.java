package com.veltalor.e7langapp.activity.okami_room.model;

//RoomItem.java
//道具类
public class RoomItem {
    /**
     * Only itemName has a default value; the other strings start as null.
     */
    public int itemId;            //道具ID
    public String itemName="";         //道具名称
    public String iconUrl;             //图标路径
    public String description;          //道具效果描述
    public float price;               //道具价格
}
