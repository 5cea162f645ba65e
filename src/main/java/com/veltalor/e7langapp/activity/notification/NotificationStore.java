/*
 * Keeps three lists of PushMessage in one process-wide instance, created on the first getInstance
 * call. Getters hand out the stored lists themselves, so changes made by one caller are seen by
 * all of them; setters replace a list outright.
 */
package com.veltalor.e7langapp.activity.notification;

import com.veltalor.e7langapp.utils.api.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class NotificationStore {

    private List<PushMessage> notifications = new ArrayList<>();
    private List<PushMessage> alerts = new ArrayList<>();
    private List<PushMessage> events = new ArrayList<>();
    private static NotificationStore instance;

    /**
     * The first call creates the instance, and later calls return that same one.
     */
    public static NotificationStore getInstance() {
        if(null == instance) {
            instance = new NotificationStore();
        }

        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to reach the store.
     */
    private NotificationStore() {

    }

    public List<PushMessage> getNotifications() {
        return notifications;
    }

    /**
     * The reference is stored as given, so passing null makes the getter return null.
     */
    public void setNotifications(List<PushMessage> notifications) {
        this.notifications = notifications;
    }

    public List<PushMessage> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<PushMessage> alerts) {
        this.alerts = alerts;
    }

    public List<PushMessage> getEvents() {
        return events;
    }

    public void setEvents(List<PushMessage> events) {
        this.events = events;
    }

}
