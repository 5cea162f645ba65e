/*
 * Holds a NotificationView and a NotificationContextHolder wrapping the given Context; it has no
 * methods beyond its constructor.
 */
package com.veltalor.e7langapp.activity.notification.detail;

import android.content.Context;

public class NotificationPresenter{
    private NotificationView view;
    private NotificationContextHolder helper;

    public NotificationPresenter(Context context, NotificationView view) {
        this.view = view;
        this.helper = new NotificationContextHolder(context);
    }
}
