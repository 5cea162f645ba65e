// Backend replacement for the tests (not part of the app): see Backend.
package com.veltalor.e7langapp.server;

import com.veltalor.e7langapp.utils.constants.ActionCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Money and tickets: wallet (3013), withdraw (3014), bind Alipay (3015), withdrawals (3016),
 * /pay/purchase (an order string only, never credited), redeem codes (/push/get_ticket) and
 * activity tickets (/other/get_activity_ticket).
 */
final class MoneyHandlers extends Handlers {

    /** The app always keeps this much of the incomes back from a withdrawal. */
    static final double HELD_BACK = 20;

    MoneyHandlers(State s) {
        super(s);
    }

    @Override
    void register(Backend b) {
        b.on(ActionCode.action3013, (me, in) -> ok().put("user_readName", me.realName)
                .put("user_aliAccount", me.aliAccount).put("user_ticketIncome", me.ticketIncome)
                .put("user_allTicketIncome", me.allTicketIncome)
                .put("user_allTicketWithdraw", me.allTicketWithdraw)
                .put("user_giftIncome", me.giftIncome).put("user_allGiftIncome", me.allGiftIncome)
                .put("user_allGiftWithdraw", me.allGiftWithdraw));
        b.on(ActionCode.action3014, this::withdraw);
        b.on(ActionCode.action3015, (me, in) -> {
            if (!s.takeCode(in.optString("user_phone"), AccountHandlers.TPL_BIND,
                    in.optString("user_code"))) return fail(-1104);
            String account = in.optString("user_aliAccount");
            if (account.isEmpty()) return fail(-3104);
            me.aliAccount = account;
            me.realName = in.optString("user_realName");
            return ok();
        });
        b.on(ActionCode.action3016, (me, in) -> {
            List<State.Withdrawal> mine = new ArrayList<>();
            for (int i = s.withdrawals.size() - 1; i >= 0; i--) {
                if (s.withdrawals.get(i).userId == me.id) mine.add(s.withdrawals.get(i));
            }
            return page(mine, in.optInt("list_position"), in.optInt("withdraw_count"),
                    "withdraw_list", "list_position", w -> new JSONObject()
                            .put("withdraw_id", w.id).put("withdraw_date", w.date)
                            .put("withdraw_giftMoney", w.giftMoney)
                            .put("withdraw_ticketMoney", w.ticketMoney)
                            .put("withdraw_payType", w.payType).put("withdraw_status", w.status));
        });
        b.on("/pay/purchase", true, this::purchase);
        b.on("/push/get_ticket", true, (me, form) -> {
            String code = form.getOrDefault("exchange_ticket", "").trim();
            Integer tickets = s.redeemCodes.get(code);
            if (tickets == null || s.usedCodes.contains(code)) return httpFail(-1106);
            s.usedCodes.add(code);
            me.totalTicket += tickets;
            me.freeTicket += tickets;
            return ok().put("free_ticket", tickets).put("msg", "兑换成功");
        });
        b.on("/other/get_activity_ticket", true, (me, form) -> {
            String phone = form.getOrDefault("phone", "").trim();
            String activity = form.getOrDefault("activity_id", "");
            Integer tickets = s.activities.get(activity);
            if (tickets == null) return failText("活动不存在");
            if (phone.isEmpty()) return failText("请先绑定手机号");
            if (!s.claims.add(activity + "|" + phone)) return httpFail(-1107);
            me.totalTicket += tickets;
            me.freeTicket += tickets;
            return ok().put("ticket_num", tickets).put("msg", "领取成功");
        });
    }

    /** 3014: held pending; taken from the ticket income first, then from the gift income. */
    private JSONObject withdraw(State.User me, JSONObject in) throws JSONException {
        double amount = in.optDouble("user_withdraw", 0);
        if (me.aliAccount.isEmpty()) return fail(-3104);
        if (!(amount > 0) || amount > me.ticketIncome + me.giftIncome - HELD_BACK) {
            return fail(-3103);
        }
        State.Withdrawal w = new State.Withdrawal();
        w.id = "" + s.nextWithdrawal++;
        w.userId = me.id;
        w.date = State.now();
        w.ticketMoney = Math.min(amount, me.ticketIncome);
        w.giftMoney = amount - w.ticketMoney;
        me.ticketIncome -= w.ticketMoney;
        me.giftIncome -= w.giftMoney;
        me.allTicketWithdraw += w.ticketMoney;
        me.allGiftWithdraw += w.giftMoney;
        s.withdrawals.add(w);
        return ok();
    }

    private JSONObject purchase(State.User me, Map<String, String> form) throws JSONException {
        State.Purchase p = new State.Purchase();
        p.id = "P" + s.nextPurchase++;
        p.userId = me.id;
        p.receiveId = toInt(form.getOrDefault("receive_id", ""), me.id);
        p.goodsId = toInt(form.getOrDefault("goods_id", ""), 0);
        p.number = toInt(form.getOrDefault("number", ""), 1);
        p.payType = toInt(form.getOrDefault("pay_type", ""), 1);
        p.desc = form.getOrDefault("desc", "");
        if (p.goodsId <= 0 || p.number <= 0) return failText("商品不存在");
        p.orderString = "out_trade_no=" + p.id + "&user_id=" + p.userId + "&receive_id="
                + p.receiveId + "&goods_id=" + p.goodsId + "&number=" + p.number
                + "&pay_type=" + p.payType;
        s.purchases.add(p);
        return ok().put("data", p.orderString).put("msg", "");
    }
}
