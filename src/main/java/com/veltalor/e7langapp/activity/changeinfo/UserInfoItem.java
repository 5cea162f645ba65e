/*
 * One profile row: its label, current value text, and a numeric code.
 */
package com.veltalor.e7langapp.activity.changeinfo;

public class UserInfoItem {
    public String label;
    public String value;
    public int code;
}
