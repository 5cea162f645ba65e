/*
 * Callbacks the presenter uses to report the list, the order and the payment; an empty error means
 * success.
 */
package com.veltalor.e7langapp.activity.buy_ticket;

import java.util.List;

public interface TicketView {
    void onTicketsLoaded(List<TicketItem> tickets);
    void onOrderResult(String error);
    void onPayResult(String error);
}
