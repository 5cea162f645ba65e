/*
 * Keeps the Context given at construction in a private field, with no accessor.
 */
package com.veltalor.e7langapp.activity.notification.detail;

import android.content.Context;

public class NotificationContextHolder{
    private Context context;

    public NotificationContextHolder(Context context) {
        this.context = context;
    }
}
