/*
 * One labelled row of the info list: a title and its text.
 */
package com.veltalor.e7langapp.activity.okami_info;

public class InfoItem {
    public String title;
    public String content;
}
