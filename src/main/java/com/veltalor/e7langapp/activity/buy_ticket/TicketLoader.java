/*
 * Builds a fixed list of six ticket packs and hands it to the listener from inside the
 * constructor. The listener therefore gets the list before the constructor returns and must be
 * ready when it is passed in.
 */
package com.veltalor.e7langapp.activity.buy_ticket;

import java.util.ArrayList;
import java.util.List;

public class TicketLoader {

    private TicketListListener listener;

    public TicketLoader(TicketListListener listener) {
        this.listener = listener;
        this.loadTickets();
    }

    private void loadTickets() {
        List<TicketItem> tickets = new ArrayList<>();

        TicketItem item = new TicketItem();
        item.number = 1;
        item.priceText = "¥6";
        // Setting 0 here overrides TicketItem's default gift count of 2, so this pack shows no
        // gift label.
        item.giftCount = 0;
        item.goodsId = 12;
        item.price = 6;
        TicketItem item1 = new TicketItem();
        item1.number = 8;
        item1.priceText = "¥45";
        item1.giftCount = 0;
        item1.goodsId = 13;
        item1.price = 45;
        TicketItem item3 = new TicketItem();
        item3.number = 16;
        item3.priceText = "¥98";
        item3.giftCount = 2;
        item3.goodsId = 14;
        item3.price = 98;
        TicketItem item4 = new TicketItem();
        item4.number = 33;
        item4.priceText = "¥178";
        item4.giftCount = 3;
        item4.goodsId = 15;
        item4.price = 178;
        TicketItem item5 = new TicketItem();
        item5.number = 66;
        item5.priceText = "¥348";
        item5.giftCount = 7;
        item5.goodsId = 16;
        item5.price = 348;
        TicketItem item6 = new TicketItem();
        item6.number = 128;
        item6.priceText = "¥648";
        item6.goodsId = 17;
        item6.giftCount = 16;
        item6.price = 648;
        // The order of addition sets the grid order, from 1 ticket for ¥6 up to 128 tickets for
        // ¥648.
        tickets.add(item);
        tickets.add(item1);
        tickets.add(item3);
        tickets.add(item4);
        tickets.add(item5);
        tickets.add(item6);
        // This is a synchronous call, made on the caller's thread.
        listener.onTicketsLoaded(tickets);
    }
}
