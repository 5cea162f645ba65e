/*
 * Receives the ticket list once TicketLoader has built it.
 */
package com.veltalor.e7langapp.activity.buy_ticket;

import java.util.List;

public interface TicketListListener {
    void onTicketsLoaded(List<TicketItem> tickets);
}
