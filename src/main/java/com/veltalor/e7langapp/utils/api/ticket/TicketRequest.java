/*
 * Request for /other/get_activity_ticket that sends a phone number and an activity id.
 */
package com.veltalor.e7langapp.utils.api.ticket;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.veltalor.e7langapp.utils.api.base.ApiRequest;

public class TicketRequest extends ApiRequest {


    public String activityId;
    public String phone;

    public TicketRequest() {
        authKey = "e7lang|1";
        path = "/other/get_activity_ticket";
    }

    @Override
    public List<BasicNameValuePair> buildParams() {
        // Set both fields first; each call appends phone and then activity_id.
        addParam("phone", phone);
        addParam("activity_id", activityId);
        return getParams();
    }
}
