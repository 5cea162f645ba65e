/*
 * Holds one pushed message, filled field by field by PushResponse.
 */
package com.veltalor.e7langapp.utils.api.push;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushMessage {
    public int id;
    public int userId;
    public String title;
    public String content;
    public String parameter;
    public long createdAt;
    public int type;

    /**
     * createdAt is read as seconds, so 90 becomes a Date at 90000 ms, formatted in the device's
     * default time zone.
     */
    public String formatTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(new Date(createdAt * 1000));
    }
}
