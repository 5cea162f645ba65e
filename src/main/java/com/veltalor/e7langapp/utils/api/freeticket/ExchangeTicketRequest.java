/*
 * Request for /push/get_ticket that sends exchangeTicket as the exchange_ticket parameter.
 */
package com.veltalor.e7langapp.utils.api.freeticket;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;

public class ExchangeTicketRequest extends ApiRequest {

    public String exchangeTicket;

    public ExchangeTicketRequest() {
        this.authKey = "e7lang|1";
        this.path = "/push/get_ticket";
    }

    @Override
    public List<BasicNameValuePair> buildParams() {
        // Set exchangeTicket before this call; each call appends one more pair.
        addParam("exchange_ticket", exchangeTicket);
        return getParams();
    }
}
