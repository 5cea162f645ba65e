/*
 * Plain mutable fields with no logic; the ints start at 0 and the strings at null until they are
 * set.
 */
package com.veltalor.e7langapp.activity.main.my;

/**
 * “我的”菜单的一行：MenuBuilder 填写，MyContentAdapter 显示，type 决定点击后的页面。
 */
public class MyContentItem {
    public int iconRes;
    public String title;
    public String subtitle;
    public int type;
}
