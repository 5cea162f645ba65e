/*
 * Plain row data that NotificationAdapter renders; all four fields are public.
 */
package com.veltalor.e7langapp.activity.notification.detail;

//通知列表项
public class NotificationItem {
    public String title;
    public String time;
    public String content;
    public String imageUrl;
}
