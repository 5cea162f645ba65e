/*
 * Row data for one order; an empty winState means it still awaits an image.
 */
package com.veltalor.e7langapp.activity.okami_cutimg;

public class OkamiOrderItem {
    public String userName = "";
    public String playTime = "";
    public String ticketCount = "";
    public String winState = "";
    public int ticketType;
    public String orderId;
}
