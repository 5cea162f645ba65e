/*
 * Empty interface typing the view that NotificationPresenter holds.
 */
package com.veltalor.e7langapp.activity.notification.detail;

public interface NotificationView{

}
