/*
 * Holds one row's text; each field starts as an empty string, not null.
 */
package com.veltalor.e7langapp.activity.more_okami;

public class OkamiItem {

    public String note = "";
    public String name = "";
    public String status = "";
    public String title = "";

    public OkamiItem() {

    }

}
