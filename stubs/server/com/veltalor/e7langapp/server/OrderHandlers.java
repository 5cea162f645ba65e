// Backend replacement for the tests (not part of the app): see Backend.
package com.veltalor.e7langapp.server;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.constants.OrderRole;
import com.veltalor.e7langapp.utils.constants.OrderStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders: spend tickets (ORDER_PLAY 3001), the god's and the buyer's lists (3003, 3004), an
 * evaluation (3005 query, ORDER_UPDATE 3007), controls (3008) and a god's completed orders with
 * their evaluations (3009). The buyer side is the payer (from) or the player (play).
 */
final class OrderHandlers extends Handlers {

    /** Yuan per ticket (the one-ticket pack costs 6) and the god's share of an order's money. */
    static final int TICKET_PRICE = 6;
    static final double GOD_SHARE = 0.7;

    OrderHandlers(State s) {
        super(s);
    }

    static int money(State.Order o) {
        return o.ticketCount * TICKET_PRICE;
    }

    @Override
    void register(Backend b) {
        b.on(ActionCode.ORDER_PLAY, this::play);
        b.on(ActionCode.action3003, (me, in) -> list(in, select(me.id, true)));
        b.on(ActionCode.action3004, (me, in) -> list(in, select(me.id, false)));
        b.on(ActionCode.action3005, (me, in) -> {
            State.Order o = s.order(in.optString("order_id"));
            if (o == null || !party(o, me.id)) return fail(-3101);
            return ok().put("order_id", o.id).put("order_evaluation", o.evaluation)
                    .put("order_result", o.result).put("order_image", o.image)
                    .put("order_message", o.message);
        });
        b.on(ActionCode.ORDER_UPDATE, this::evaluate);
        b.on(ActionCode.action3008, this::control);
        b.on(ActionCode.action3009, this::history);
    }

    static boolean buyer(State.Order o, int userId) {
        return o.fromId == userId || o.playId == userId;
    }

    static boolean party(State.Order o, int userId) {
        return buyer(o, userId) || o.toId == userId;
    }

    /** ORDER_PLAY: the payer's tickets pay one new order to the god, whose room must be open. */
    private JSONObject play(State.User me, JSONObject in) throws JSONException {
        State.Room r = s.rooms.get(in.optInt("order_to_id"));
        if (r == null) return fail(-2101);
        if (!r.open) return fail(-2102);
        int count = in.optInt("order_ticketCount");
        if (count < 1) return failText("请选择大神券数量");
        if (me.totalTicket < count) return fail(-1108);
        me.totalTicket -= count;
        me.freeTicket = Math.min(me.freeTicket, me.totalTicket);
        State.Order o = new State.Order();
        o.id = "" + s.nextOrder++;
        o.fromId = me.id;
        o.toId = r.godId;
        int play = in.optInt("order_play_id");
        o.playId = play > 0 ? play : me.id;
        o.ticketCount = count;
        o.playLevel = in.optInt("order_play_level");
        o.gameName = in.optString("order_play_gameName");
        o.mustWin = in.optBoolean("order_mustWin");
        o.ptPay = in.optBoolean("ptPayUseTicket");
        o.date = State.now();
        s.orders.add(o);
        return ok().put("user_totalTicket", me.totalTicket).put("order_id", o.id);
    }

    /** The user's orders, newest first: as the god (seller) or as the buyer side. */
    private List<State.Order> select(int userId, boolean asGod) {
        List<State.Order> out = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            State.Order o = s.orders.get(i);
            if (asGod ? o.toId == userId : buyer(o, userId)) out.add(o);
        }
        return out;
    }

    private JSONObject list(JSONObject in, List<State.Order> orders) throws JSONException {
        return page(orders, in.optInt("list_position"), in.optInt("order_count"), "order_list",
                "list_position", o -> new JSONObject().put("order_id", o.id)
                        .put("order_date", o.date).put("order_from_id", o.fromId)
                        .put("order_from_name", s.name(o.fromId)).put("order_to_id", o.toId)
                        .put("order_to_name", s.name(o.toId)).put("order_play_id", o.playId)
                        .put("order_play_name", s.name(o.playId))
                        .put("order_ticketCount", o.ticketCount).put("order_money", money(o))
                        .put("order_status", o.status).put("order_image", o.godImage)
                        .put("order_play_level", o.playLevel).put("order_mustWin", o.mustWin));
    }

    /** 3009: the completed orders of the god search_id, newest first, with their evaluations. */
    private JSONObject history(State.User me, JSONObject in) throws JSONException {
        List<State.Order> done = new ArrayList<>();
        for (State.Order o : select(in.optInt("search_id"), true)) {
            if (o.status == OrderStatus.COMPLETED || o.status == OrderStatus.SERVICE_COMPLETED) {
                done.add(o);
            }
        }
        return page(done, in.optInt("list_position"), in.optInt("order_count"), "order_list",
                "list_position", o -> new JSONObject().put("order_id", o.id)
                        .put("order_date", o.date).put("order_from_id", o.fromId)
                        .put("order_from_name", s.name(o.fromId)).put("order_to_id", o.toId)
                        .put("order_to_name", s.name(o.toId)).put("order_play_id", o.playId)
                        .put("order_play_name", s.name(o.playId))
                        .put("order_play_level", o.playLevel).put("order_image", o.image)
                        .put("order_ticketCount", o.ticketCount)
                        .put("order_money", (double) money(o)).put("order_status", o.status)
                        .put("order_from_head", s.header(o.fromId))
                        .put("order_to_head", s.header(o.toId))
                        .put("order_play_head", s.header(o.playId))
                        .put("order_message", o.message).put("order_evaluation", o.evaluation)
                        .put("order_evaluation_date", o.evaluationDate)
                        .put("order_result", o.result));
    }

    /**
     * ORDER_UPDATE: the buyer side evaluates. A WAITING_CONFIRM order becomes COMPLETED and the
     * god's ticket income is credited; a completed one only takes the new evaluation.
     */
    private JSONObject evaluate(State.User me, JSONObject in) throws JSONException {
        State.Order o = s.order(in.optString("order_id"));
        if (o == null || !party(o, me.id)) return fail(-3101);
        boolean done = o.status == OrderStatus.COMPLETED
                || o.status == OrderStatus.SERVICE_COMPLETED;
        if (!buyer(o, me.id) || (o.status != OrderStatus.WAITING_CONFIRM && !done)) {
            return fail(-3102);
        }
        o.evaluation = in.optInt("order_evaluation", 1);
        o.result = in.optInt("order_result", 2);
        o.message = in.optString("order_message");
        if (in.has("order_image")) o.image = in.optString("order_image");
        o.evaluationDate = State.now();
        if (!done) {
            o.status = OrderStatus.COMPLETED;
            State.User god = s.users.get(o.toId);
            double share = money(o) * GOD_SHARE;
            god.ticketIncome += share;
            god.allTicketIncome += share;
        }
        return ok().put("order_status", o.status);
    }

    /** 3008: order_ctrl moves the order as OrderRole says; the wrong side or state: -3102. */
    private JSONObject control(State.User me, JSONObject in) throws JSONException {
        State.Order o = s.order(in.optString("order_id"));
        if (o == null || !party(o, me.id)) return fail(-3101);
        int ctrl = in.optInt("order_ctrl");
        boolean god = o.toId == me.id;
        int st = o.status;
        if (ctrl == OrderRole.CANCEL && buyer(o, me.id)
                && (st == OrderStatus.NEW || st == OrderStatus.WAITING_CONFIRM)) {
            o.status = OrderStatus.PROCESSING;
        } else if (ctrl == OrderRole.REFUND && god
                && (st == OrderStatus.NEW || st == OrderStatus.PROCESSING)) {
            o.status = OrderStatus.CANCELLED;
            s.users.get(o.fromId).totalTicket += o.ticketCount;
        } else if (ctrl == OrderRole.REFUSE_REFUND && god && st == OrderStatus.PROCESSING) {
            o.status = OrderStatus.SERVICE_PROCESSING;
        } else if (ctrl == OrderRole.SUBMIT_RESULT && god && st == OrderStatus.NEW) {
            o.status = OrderStatus.WAITING_CONFIRM;
            o.godImage = in.optString("order_godImg");
        } else {
            return fail(-3102);
        }
        return ok().put("order_status", o.status);
    }
}
