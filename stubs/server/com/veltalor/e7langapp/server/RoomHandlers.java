// Backend replacement for the tests (not part of the app): see Backend.
package com.veltalor.e7langapp.server;

import com.veltalor.e7langapp.utils.constants.ActionCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rooms: open (2001), close by the god (2002), join (GOD_ROOM 2003), leave (2004), match (2005),
 * start/stop the game (2006), list (2007), a user's summary (2008), kick (2009), seats
 * (ROOM_INFO 2010). A room's id is its god's user id; the god is not one of the seats.
 */
final class RoomHandlers extends Handlers {

    RoomHandlers(State s) {
        super(s);
    }

    @Override
    void register(Backend b) {
        b.on(ActionCode.action2001, this::open);
        b.on(ActionCode.action2002, (me, in) -> {
            State.Room r = s.rooms.get(me.id);
            if (r == null) return fail(-2101);
            if (!r.open) return fail(-2102);
            close(r);
            return ok();
        });
        b.on(ActionCode.GOD_ROOM, this::join);
        b.on(ActionCode.action2004, (me, in) -> {
            State.Room r = s.rooms.get(in.optInt("room_id"));
            if (r == null) return fail(-2101);
            if (!r.open) return fail(-2102);
            if (r.seats.remove(me.id) == null) return fail(-2107);
            return ok();
        });
        b.on(ActionCode.action2005, this::match);
        b.on(ActionCode.action2006, (me, in) -> {
            State.Room r = s.rooms.get(me.id);
            if (r == null) return fail(-2101);
            if (!r.open) return fail(-2102);
            r.playing = in.optBoolean("room_isPlay");
            return ok();
        });
        b.on(ActionCode.action2007, this::list);
        b.on(ActionCode.action2008, (me, in) -> {
            State.User u = s.users.get(in.optInt("search_id"));
            if (u == null) return failText("用户不存在");
            State.Room r = s.rooms.get(in.optInt("room_id"));
            Integer seat = r == null ? null : r.seats.get(u.id);
            return ok().put("user_id", u.id).put("user_name", u.name)
                    .put("user_header", u.header).put("user_level", u.level)
                    .put("user_gender", u.gender).put("user_position", seat == null ? 0 : seat);
        });
        b.on(ActionCode.action2009, (me, in) -> {
            State.Room r = s.rooms.get(me.id);
            if (r == null) return fail(-2101);
            if (!r.open) return fail(-2102);
            if (r.seats.remove(in.optInt("user_kickID")) == null) return fail(-2107);
            return ok();
        });
        b.on(ActionCode.ROOM_INFO, (me, in) -> {
            State.Room r = s.rooms.get(in.optInt("room_id"));
            if (r == null) return fail(-2101);
            if (!r.open) return fail(-2102);
            return ok().put("room_level", r.level).put("room_isPlay", r.playing ? 1 : 0)
                    .put("room_mustWin", r.mustWin ? 1 : 0).put("room_userCount", r.userCount())
                    .put("room_maxCount", r.maxUser).put("user_list", seats(r));
        });
    }

    static void close(State.Room r) {
        r.open = false;
        r.playing = false;
        r.seats.clear();
    }

    /** 2001: a verified god opens (or reopens) the room with the settings sent. */
    private JSONObject open(State.User me, JSONObject in) throws JSONException {
        if (me.isGod != 1) return failText("请先认证大神");
        State.Room r = s.rooms.get(me.id);
        if (r != null && r.open) return fail(-2105);
        if (r == null) {
            r = new State.Room();
            r.godId = me.id;
        }
        s.rooms.remove(me.id);
        s.rooms.put(me.id, r); // reopened rooms go to the end of the list
        r.level = in.optInt("room_level");
        r.maxUser = in.optInt("room_maxUser");
        r.platform = in.optInt("room_platform");
        r.mode = in.optInt("room_mode");
        r.mustWin = in.optBoolean("room_mustWin");
        r.playing = false;
        r.seats.clear();
        r.open = true;
        return godInfo(r);
    }

    /** GOD_ROOM: counts the user in (the god of the room takes no seat) and answers the room. */
    private JSONObject join(State.User me, JSONObject in) throws JSONException {
        State.Room r = s.rooms.get(in.optInt("room_id"));
        if (r == null) return fail(-2101);
        if (!r.open) return fail(-2102);
        if (me.id != r.godId && !r.seats.containsKey(me.id)) {
            int seat = State.freeSeat(r);
            if (r.full() || seat == 0) return fail(-2104);
            r.seats.put(me.id, seat);
        }
        return godInfo(r);
    }

    /** The GodInfoResponse answer: god data, seats (`user`), gifts and prices. */
    private JSONObject godInfo(State.Room r) throws JSONException {
        State.User god = s.users.get(r.godId);
        int[] e = s.evaluations(r.godId);
        JSONArray gifts = new JSONArray();
        for (State.Gift g : s.gifts) {
            gifts.put(new JSONObject().put("gift_id", g.id).put("gift_name", g.name)
                    .put("gift_money", g.money).put("gift_icon", g.icon)
                    .put("gift_storeID", g.storeId));
        }
        JSONArray prices = new JSONArray();
        for (State.Price p : s.prices) {
            if ((p.level & r.level) == 0) continue;
            prices.put(new JSONObject().put("price_level", p.level)
                    .put("price_ticket", p.ticket).put("price_endTicket", p.endTicket));
        }
        return ok().put("message", "").put("god_id", r.godId).put("god_name", god.name)
                .put("god_header", god.header).put("god_title", god.title)
                .put("god_goodEvaluation", e[0]).put("god_totalEvaluation", e[1])
                .put("room_isSeasonEnd", false).put("room_level", r.level)
                .put("room_maxCount", r.maxUser).put("room_userCount", r.userCount())
                .put("room_platform", r.platform).put("room_mode", r.mode)
                .put("user", seats(r)).put("gift_list", gifts).put("price_list", prices);
    }

    private JSONArray seats(State.Room r) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> seat : r.seats.entrySet()) {
            State.User u = s.users.get(seat.getKey());
            list.put(new JSONObject().put("user_id", u.id).put("user_name", u.name)
                    .put("user_level", u.level).put("user_header", u.header)
                    .put("user_position", seat.getValue()));
        }
        return list;
    }

    /** Open rooms, in opening order, fitting level mask / platform / mode (unset: -1 or absent). */
    private List<State.Room> filter(JSONObject in, String levelKey) {
        int level = in.optInt(levelKey, -1);
        int platform = in.optInt("room_platform", -1);
        int mode = in.optInt("room_mode", -1);
        List<State.Room> out = new ArrayList<>();
        for (State.Room r : s.rooms.values()) {
            if (!r.open) continue;
            if (level > 0 && (r.level & level) == 0) continue;
            if (platform >= 0 && r.platform != platform) continue;
            if (mode >= 0 && r.mode != mode) continue;
            out.add(r);
        }
        return out;
    }

    private JSONObject list(State.User me, JSONObject in) throws JSONException {
        return page(filter(in, "user_level"), in.optInt("list_position"), in.optInt("room_count"),
                "room_list", "list_position", r -> {
                    State.User god = s.users.get(r.godId);
                    return new JSONObject().put("god_id", r.godId).put("room_id", r.godId)
                            .put("god_header", god.header).put("god_name", god.name)
                            .put("god_title", god.title).put("room_isPlay", r.playing)
                            .put("room_userCount", r.userCount()).put("room_level", r.level)
                            .put("room_maxCount", r.maxUser).put("room_mode", r.mode)
                            .put("room_platform", r.platform).put("room_mustWin", r.mustWin);
                });
    }

    /** 2005: the first open room with a free seat fitting the filter, else -2106. */
    private JSONObject match(State.User me, JSONObject in) throws JSONException {
        for (State.Room r : filter(in, "user_level")) {
            if (r.full() || r.godId == me.id) continue;
            State.User god = s.users.get(r.godId);
            return ok().put("message", "").put("god_id", r.godId).put("god_header", god.header)
                    .put("god_title", god.title).put("god_name", god.name)
                    .put("room_userCount", r.userCount()).put("room_platform", r.platform)
                    .put("room_mode", r.mode);
        }
        return fail(-2106);
    }
}
