/*
 * Turns the JSON reply about a room into public fields: base status, title and evaluation counts,
 * the seated users, the gift list and the price levels. Call setRoomId before parse, because each
 * GodUser built here copies roomId, which is otherwise 0. The three lists are reused across calls
 * and cleared before refilling. A JSONException anywhere stops parsing at that point, logs the
 * message, and leaves later fields and lists as they were.
 */
package com.veltalor.e7langapp.utils.god;

import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.activity.okami_room.model.RoomRank;
import com.veltalor.e7langapp.utils.net.base.Parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GodInfoResponse extends Parser {
    public boolean success = false;
    public String message;
    public int errorCode;

    public String title;
    public int goodEvaluation;
    public int totalEvaluation;
    public boolean seasonEnd;

    public List<GodUser> users = new ArrayList<>();

    public List<RoomItem> gifts = new ArrayList<>();
    public List<RoomRank> prices = new ArrayList<>();
    /**
     * Not read from the reply; supplied by setRoomId and stamped onto each parsed user.
     */
    private int roomId;

    @Override
    public void parse(String body) {
        try {
            JSONObject object = new JSONObject(body);

            //base
            success = object.optBoolean("success");
            message = object.optString("message");
            errorCode = object.optInt("error_code");
            goodEvaluation = object.optInt("god_goodEvaluation");
            title = object.optString("god_title");
            // Explicit default, so a reply without this key reads as false.
            seasonEnd = object.optBoolean("room_isSeasonEnd", false);

            totalEvaluation = object.optInt("god_totalEvaluation");

            //users
            JSONArray u = object.getJSONArray("user");
            users.clear();
            if (u != null) {
                for (int i = 0; i < u.length(); i++) {
                    JSONObject ui = u.getJSONObject(i);
                    GodUser user = new GodUser();
                    user.userId = ui.optInt("user_id");
                    user.name = ui.optString("user_name");
                    user.level = ui.optInt("user_level");
                    user.header = ui.optString("user_header");
                    user.position = ui.optInt("user_position");
                    user.roomId = roomId;
                    // Every parsed seat is marked active, and its position comes straight from the
                    // reply.
                    user.active = true;
                    users.add(user);
                }
            }

            //gifts
            gifts.clear();
            JSONArray g = object.getJSONArray("gift_list");
            if (g != null) {
                for (int i = 0; i < g.length(); i++) {
                    JSONObject oi = g.getJSONObject(i);
                    RoomItem item = new RoomItem();
                    item.itemId = oi.optInt("gift_id");
                    item.itemName = oi.optString("gift_name");
                    item.price = oi.optLong("gift_money");
                    item.iconUrl = oi.optString("gift_icon");
                    // The "gift_storeID" value is kept in description rather than in a separate
                    // field.
                    item.description = oi.optString("gift_storeID");
                    gifts.add(item);
                }
            }

            //prices
            prices.clear();
            JSONArray p = object.getJSONArray("price_list");
            if (p != null) {
                for (int i = 0; i < p.length(); i++) {
                    JSONObject op = p.getJSONObject(i);
                    RoomRank r = new RoomRank();
                    r.level = op.optInt("price_level");
                    r.ticket = op.optInt("price_ticket");
                    r.endTicket = op.optInt("price_endTicket");

                    prices.add(r);
                }
            }
        } catch (JSONException e) {
            // Only the exception message is logged; success and the other fields keep whatever was
            // set before the failure.
            Log.i("netlog", "dex----->" + e.getMessage());
        }
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
