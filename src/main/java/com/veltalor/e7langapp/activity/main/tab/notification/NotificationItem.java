/*
 * Mutable row model for the notification list; read gates opening details, and type defaults to
 * Sys.
 */
package com.veltalor.e7langapp.activity.main.tab.notification;

public class NotificationItem {
    public int iconRes;
    public String title, content, date;
    public boolean read = false;

    public enum NotificationType{
        Act, Order, Sys
    }

    public NotificationItem.NotificationType type = NotificationType.Sys;
}
