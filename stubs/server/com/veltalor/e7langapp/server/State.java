// Backend replacement for the tests (not part of the app): see Backend.
package com.veltalor.e7langapp.server;

import com.veltalor.e7langapp.utils.constants.OrderStatus;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the backend replacement remembers, in memory. The nested records have public fields
 * so that a test can read them, or set them before the app asks. Handlers change them only while
 * holding the lock of this object (Backend takes it around every request).
 */
public final class State {

    /** An account. Ids start at 1001. */
    public static class User {
        public int id;
        /** The session token; 0 after logout (never valid). */
        public long token;
        public String phone = "";
        /** Third-party (QQ/WeChat) account id, and its user_type. */
        public String uid = "";
        public int type;
        public String name = "", header = "", city = "", hero = "", deviceId = "";
        public int gender, level, position, regTime;
        public long birthday;
        /** user_isGod: 0 none, 2 application pending, 1 verified. */
        public int isGod;
        /** auth_status: 0 none, 2 pending, 1 verified. */
        public int authStatus;
        /** God profile: title and the fields of the application (1007). */
        public String title = "";
        public int platform = -1, levelType = -1, postType = -1;
        public String historyRecord = "", expertHeroes = "", heroHonor = "", phoneNum = "";
        public String levelScreenShots = "", heroScreenShots = "", idForward = "", idBack = "";
        public int authTime;
        public long authedTime;
        public int totalTicket, freeTicket, gift;
        /** Withdrawable incomes, all-time incomes and all-time withdrawn amounts (yuan). */
        public double ticketIncome, giftIncome, allTicketIncome, allGiftIncome;
        public double allTicketWithdraw, allGiftWithdraw;
        public String aliAccount = "", realName = "";
        /** Answered as first_login on the next login, then cleared. */
        public boolean firstLogin;
    }

    /** A god's room; its id is the god's user id. */
    public static class Room {
        public int godId, platform, mode, level, maxUser;
        public boolean mustWin, playing, open;
        /** The visitors inside: user id to seat position (1 .. maxUser-1; the god is not a seat). */
        public final Map<Integer, Integer> seats = new LinkedHashMap<>();

        /** The god counts as one: room_userCount. */
        public int userCount() {
            return 1 + seats.size();
        }

        public boolean full() {
            return userCount() >= maxUser;
        }
    }

    /** An order: from pays, to is the god, play is the one who plays (from, or a seat user). */
    public static class Order {
        public String id;
        public int fromId, toId, playId, ticketCount, playLevel;
        public String gameName = "";
        public boolean mustWin, ptPay;
        public int status = OrderStatus.NEW;
        /** The god's result screenshot (order_godImg). */
        public String godImage = "";
        /** The buyer's evaluation: 1 good, 2 bad, 3 complaint (0 none); result 2 win, 1 fail. */
        public int evaluation, result;
        public String message = "", image = "";
        public long date, evaluationDate;
    }

    public static class Withdrawal {
        public String id;
        public int userId, payType = 1;
        /** withdraw_status as the app reads it: 1 paid, 2 not paid, 3 refused, 0 pending. */
        public int status;
        public long date;
        public double ticketMoney, giftMoney;
    }

    /** A notice; type 1 system, 2 transaction, 3 activity. fromId, flag, orderId for /push/message. */
    public static class Message {
        public int id, userId, type, fromId;
        public String title = "", content = "", parameter = "", flag = "", orderId = "";
        public long createdAt;
    }

    /** A /pay/purchase order string handed out; nothing is ever credited for it. */
    public static class Purchase {
        public String id, desc, orderString;
        public int userId, receiveId, goodsId, number, payType;
    }

    public static class Gift {
        public int id;
        public String name, icon, storeId;
        public long money;
    }

    public static class Price {
        public int level, ticket, endTicket;
    }

    /** One request as it arrived: action (0 for HTTP) or path, its keys, the token header. */
    public static class Call {
        public int action;
        public String path;
        /** The JSON body, or the form's first value per key. */
        public JSONObject params;
        public String token;
        public String raw;
    }

    final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Purchase> purchases = new ArrayList<>();
    final List<Gift> gifts = new ArrayList<>();
    final List<Price> prices = new ArrayList<>();
    final List<Call> calls = new ArrayList<>();
    /** SMS codes by phone|tpl, and the last code per phone. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    final Map<String, Integer> redeemCodes = new HashMap<>();
    final Set<String> usedCodes = new HashSet<>();
    final Map<String, Integer> activities = new HashMap<>();
    final Set<String> claims = new HashSet<>();
    /** The version answer (data[0] of /push/version) and the update file served at downloadPath. */
    JSONObject version;
    byte[] updateFile;
    String httpBase = "", downloadPath = "/download/update.apk";
    int nextUser = 1001, nextOrder = 1, nextWithdrawal = 1, nextMessage = 1, nextPurchase = 1;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    long newToken() {
        return 1 + (random.nextLong() >>> 24);
    }

    User newUser() {
        User u = new User();
        u.id = nextUser++;
        u.token = newToken();
        u.regTime = (int) now();
        users.put(u.id, u);
        return u;
    }

    /** The user whose id and token these are, or null. */
    User auth(int id, long token) {
        User u = users.get(id);
        return u != null && token != 0 && u.token == token ? u : null;
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        }
        return null;
    }

    User byUid(String uid) {
        for (User u : users.values()) {
            if (!uid.isEmpty() && uid.equals(u.uid)) return u;
        }
        return null;
    }

    String name(int userId) {
        User u = users.get(userId);
        return u == null ? "" : u.name;
    }

    String header(int userId) {
        User u = users.get(userId);
        return u == null ? "" : u.header;
    }

    String sendCode(String phone, String tpl) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + tpl, code);
        lastCode.put(phone, code);
        return code;
    }

    /** True, and the code is used up, when it is the one sent to the phone for this template. */
    boolean takeCode(String phone, String tpl, String code) {
        String key = phone + "|" + tpl;
        if (code == null || code.isEmpty() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    /** Lowest free seat position, or 0 when none is free. */
    static int freeSeat(Room r) {
        for (int p = 1; p < r.maxUser; p++) {
            if (!r.seats.containsValue(p)) return p;
        }
        return 0;
    }

    Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) return o;
        }
        return null;
    }

    /** {good, total, wins, games, orders} over the god's evaluated orders (orders: all of them). */
    int[] evaluations(int godId) {
        int[] e = new int[5];
        for (Order o : orders) {
            if (o.toId != godId) continue;
            e[4]++;
            if (o.evaluation > 0) {
                e[1]++;
                if (o.evaluation == 1) e[0]++;
            }
            if (o.result > 0) {
                e[3]++;
                if (o.result == 2) e[2]++;
            }
        }
        return e;
    }

    Message addMessage(int userId, int type, String title, String content, String parameter) {
        Message m = new Message();
        m.id = nextMessage++;
        m.userId = userId;
        m.type = type;
        m.title = title == null ? "" : title;
        m.content = content == null ? "" : content;
        m.parameter = parameter == null ? "" : parameter;
        m.createdAt = now();
        messages.add(m);
        return m;
    }
}
