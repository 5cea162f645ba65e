/*
 * Holds a notification's texts, tag and URL, with a private type that starts as NOTI.
 */
package com.veltalor.e7langapp.utils.model;

public class NotifyConfig {

    public enum NotifyType{
        SYSTOM,TRANSACTION,ACTION,NOTI
    }

    public String title;
    public String message;
    public String buttonText;
    public String tag;

    public String url;

    private NotifyType type = NotifyType.NOTI;

}
