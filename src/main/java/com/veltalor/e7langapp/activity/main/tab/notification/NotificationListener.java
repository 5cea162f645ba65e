/*
 * Called by NotificationLoader after each reply, whether or not the request succeeded.
 */
package com.veltalor.e7langapp.activity.main.tab.notification;

public interface NotificationListener {
    void onDataChanged();
}
