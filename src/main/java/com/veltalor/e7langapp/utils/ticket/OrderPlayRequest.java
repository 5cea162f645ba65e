/*
 * Builds the order request for a play: the target id, play id and level, game name, ticket count,
 * and the usePtPay and mustWin flags. getBody writes these into JSON, and getPacket sets the body
 * length and the ORDER_PLAY action in the header.
 */
package com.veltalor.e7langapp.utils.ticket;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlayRequest extends Request {
    public int userId;
    public long userToken;

    public int toId;
    public int playId;
    /**
     * Defaults to -1, which is sent as is when the caller does not set a level.
     */
    public int level = -1;
    public String gameName;
    public int ticketCount;

    /**
     * Sent under the key "ptPayUseTicket" as a JSON boolean.
     */
    public boolean usePtPay = false;

    public boolean mustWin = false;

    public int playType = 1;


    @Override
    public String getBody() {

        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", userToken);
            object.put("order_to_id", toId);
            object.put("order_play_id", playId);
            object.put("order_play_level", level);
            object.put("order_play_gameName", gameName);
            object.put("order_ticketCount", ticketCount);
            object.put("ptPayUseTicket", usePtPay);
            object.put("order_mustWin", mustWin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.ORDER_PLAY;
        return header;
    }
}
