/*
 * Plain data for one ticket pack; the constructor sets giftCount to 2, priceText to empty, and
 * selected to false.
 */
package com.veltalor.e7langapp.activity.buy_ticket;

public class TicketItem {
    public int number;
    public int goodsId;
    public int giftCount;
    public int price;
    public String priceText;
    public boolean selected = false;

    public TicketItem(){
        priceText = "";
        selected = false;
        giftCount = 2;
    }
}
