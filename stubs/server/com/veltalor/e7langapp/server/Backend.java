// Backend replacement for the tests (not part of the app): see Backend.
package com.veltalor.e7langapp.server;

import com.veltalor.e7langapp.utils.constants.ActionCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement for tests: the app's socket and HTTP protocols on
 * 127.0.0.1, free ports, with its state in memory. Every answer is computed from that state and
 * the request; the state is seeded only by the test's own calls below.
 *
 * <pre>
 * Backend backend = new Backend();
 * backend.start();                      // once per JVM; point the app at socketPort()/httpBase()
 * backend.reset();                      // before each test
 * State.User god = backend.addUser("13800000001", "大神");
 * backend.verifyGod(god.id, "王者");
 * backend.openRoom(god.id, 0, 0, MetalIds.allFlags(), 5, false);
 * ... drive the app ...
 * backend.room(god.id).seats            // read what the app did
 * </pre>
 *
 * <b>Lifecycle</b>: {@link #start()}, {@link #stop()}, {@link #socketPort()},
 * {@link #httpBase()}, {@link #reset()} (clears all state, ids start again at 1001),
 * {@link #splitReplies}, {@link #chunkDownloads}.
 * <p>
 * <b>Seeding</b> (records are live: set any other public field of a returned record directly):
 * {@link #addUser}, {@link #verifyGod}, {@link #openRoom}, {@link #seatUser}, {@link #addOrder},
 * {@link #setIncomes}, {@link #setVersion}, {@link #addRedeemCode}, {@link #addActivity},
 * {@link #addMessage}, {@link #addGift}, {@link #addPrice}.
 * <p>
 * <b>Reading</b>: {@link #user}, {@link #userByPhone}, {@link #room}, {@link #orders},
 * {@link #withdrawals}, {@link #messages}, {@link #purchases}, {@link #smsCode},
 * {@link #calls}, {@link #lastCall(int)}, {@link #lastCall(String)}. The push token bound by
 * 1008 is {@code user(id).deviceId}; a god application (1007) is in the user's fields with
 * authStatus 2.
 * <p>
 * Rules kept: a socket request with a wrong user_id/user_token answers error_code -1101 (the
 * room list 2007 also serves a logged-out user_id of 0 or -1); an HTTP path that takes the token
 * header ({@code userId|userToken}) answers code -1103 without a valid one. Error codes are those
 * of Labels.resultMessages. Unknown actions and bad JSON answer success false.
 */
public class Backend {

    private final State state = new State();
    private final Map<Integer, Handlers.Socket> socket = new HashMap<>();
    private final Map<String, Handlers.Http> http = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    private final Transports transports = new Transports(this);

    public Backend() {
        new AccountHandlers(state).register(this);
        new RoomHandlers(state).register(this);
        new OrderHandlers(state).register(this);
        new MoneyHandlers(state).register(this);
        new NoticeHandlers(state).register(this);
    }

    void on(int action, Handlers.Socket handler) {
        socket.put(action, handler);
    }

    void on(String path, boolean token, Handlers.Http handler) {
        http.put(path, handler);
        needsToken.put(path, token);
    }

    // ---- lifecycle

    /** Listens on 127.0.0.1: a TCP port and an HTTP port, both free ones. */
    public void start() throws IOException {
        transports.start();
        synchronized (state) {
            state.httpBase = httpBase();
        }
    }

    public void stop() {
        transports.stop();
    }

    public int socketPort() {
        return transports.socketPort();
    }

    /** E.g. "http://127.0.0.1:12345", without a trailing slash. */
    public String httpBase() {
        return transports.httpBase();
    }

    /** Each socket reply then comes in two segments, 1.5 s apart, as a real network may deliver it. */
    public void splitReplies(boolean split) {
        transports.splitReplies = split;
    }

    /** The update file then goes without a length (chunked), as a real server may send it. */
    public void chunkDownloads(boolean chunked) {
        transports.chunkDownloads = chunked;
    }

    /** Forgets everything: users, sessions, codes, rooms, orders, money, messages, calls. */
    public void reset() {
        splitReplies(false);
        chunkDownloads(false);
        synchronized (state) {
            state.users.clear();
            state.rooms.clear();
            state.orders.clear();
            state.withdrawals.clear();
            state.messages.clear();
            state.purchases.clear();
            state.gifts.clear();
            state.prices.clear();
            state.calls.clear();
            state.codes.clear();
            state.lastCode.clear();
            state.redeemCodes.clear();
            state.usedCodes.clear();
            state.activities.clear();
            state.claims.clear();
            state.version = null;
            state.updateFile = null;
            state.nextUser = 1001;
            state.nextOrder = 1;
            state.nextWithdrawal = 1;
            state.nextMessage = 1;
            state.nextPurchase = 1;
        }
    }

    // ---- seeding

    /** A new account with a fresh id and session token (phone may be "" for none). */
    public State.User addUser(String phone, String name) {
        synchronized (state) {
            State.User u = state.newUser();
            u.phone = phone == null ? "" : phone;
            u.name = name == null ? "" : name;
            return u;
        }
    }

    /** Makes the user a verified god (auth_status 1, user_isGod 1) with this title. */
    public State.User verifyGod(int userId, String title) {
        synchronized (state) {
            State.User u = state.users.get(userId);
            u.isGod = 1;
            u.authStatus = 1;
            u.authedTime = State.now();
            u.title = title == null ? "" : title;
            return u;
        }
    }

    /** Opens (or reopens, emptied) the god's room; level is a bitmask of MetalIds flags. */
    public State.Room openRoom(int godId, int platform, int mode, int level, int maxUser,
                               boolean mustWin) {
        synchronized (state) {
            if (!state.users.containsKey(godId)) throw new IllegalArgumentException("no user " + godId);
            State.Room r = state.rooms.remove(godId);
            if (r == null) {
                r = new State.Room();
                r.godId = godId;
            }
            state.rooms.put(godId, r);
            r.platform = platform;
            r.mode = mode;
            r.level = level;
            r.maxUser = maxUser;
            r.mustWin = mustWin;
            r.playing = false;
            r.open = true;
            r.seats.clear();
            return r;
        }
    }

    /** Seats the user in the god's open room as GOD_ROOM would: the seat, or -2101/-2102/-2104. */
    public int seatUser(int godId, int userId) {
        synchronized (state) {
            State.Room r = state.rooms.get(godId);
            if (r == null) return -2101;
            if (!r.open) return -2102;
            Integer seat = r.seats.get(userId);
            if (seat != null) return seat;
            int free = State.freeSeat(r);
            if (r.full() || free == 0) return -2104;
            r.seats.put(userId, free);
            return free;
        }
    }

    /** A NEW order paid by fromId (who also plays) to the god; no tickets move. */
    public State.Order addOrder(int fromId, int godId, int ticketCount) {
        synchronized (state) {
            State.Order o = new State.Order();
            o.id = "" + state.nextOrder++;
            o.fromId = fromId;
            o.playId = fromId;
            o.toId = godId;
            o.ticketCount = ticketCount;
            o.date = State.now();
            state.orders.add(o);
            return o;
        }
    }

    /** Sets the withdrawable incomes and the all-time incomes to these amounts (yuan). */
    public void setIncomes(int userId, double ticketIncome, double giftIncome) {
        synchronized (state) {
            State.User u = state.users.get(userId);
            u.ticketIncome = u.allTicketIncome = ticketIncome;
            u.giftIncome = u.allGiftIncome = giftIncome;
        }
    }

    /**
     * The version /push/version answers (none set: success false); ver_download points at this
     * server, which serves the file's bytes there (a null file: answers not found).
     */
    public void setVersion(String version, int insideVersion, int isUpdate, String digest,
                           byte[] file) {
        synchronized (state) {
            try {
                state.version = new JSONObject().put("ver_version", version)
                        .put("ver_inside_version", insideVersion).put("is_update", isUpdate)
                        .put("ver_digest", digest == null ? "" : digest);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            state.updateFile = file == null ? null : file.clone();
        }
    }

    /** A code /push/get_ticket redeems once for this many tickets. */
    public void addRedeemCode(String code, int tickets) {
        synchronized (state) {
            state.redeemCodes.put(code, tickets);
        }
    }

    /** An activity (the app sends activity_id "1") granting tickets once per phone. */
    public void addActivity(String activityId, int tickets) {
        synchronized (state) {
            state.activities.put(activityId, tickets);
        }
    }

    /** A message for the user; type 1 system, 2 transaction, 3 activity. */
    public State.Message addMessage(int userId, int type, String title, String content,
                                    String parameter) {
        synchronized (state) {
            return state.addMessage(userId, type, title, content, parameter);
        }
    }

    /** A gift every room answers in gift_list. */
    public void addGift(int id, String name, long money, String icon, String storeId) {
        synchronized (state) {
            State.Gift g = new State.Gift();
            g.id = id;
            g.name = name;
            g.money = money;
            g.icon = icon;
            g.storeId = storeId;
            state.gifts.add(g);
        }
    }

    /** A price_list row, answered by the rooms whose level mask holds this level. */
    public void addPrice(int level, int ticket, int endTicket) {
        synchronized (state) {
            State.Price p = new State.Price();
            p.level = level;
            p.ticket = ticket;
            p.endTicket = endTicket;
            state.prices.add(p);
        }
    }

    // ---- reading

    public State.User user(int id) {
        synchronized (state) {
            return state.users.get(id);
        }
    }

    public State.User userByPhone(String phone) {
        synchronized (state) {
            return state.byPhone(phone);
        }
    }

    /** The god's room (open or closed), or null. */
    public State.Room room(int godId) {
        synchronized (state) {
            return state.rooms.get(godId);
        }
    }

    /** All orders, oldest first. */
    public List<State.Order> orders() {
        synchronized (state) {
            return new ArrayList<>(state.orders);
        }
    }

    /** All withdrawals, oldest first. */
    public List<State.Withdrawal> withdrawals() {
        synchronized (state) {
            return new ArrayList<>(state.withdrawals);
        }
    }

    /** The user's messages, oldest first, including those sent by /push/message. */
    public List<State.Message> messages(int userId) {
        synchronized (state) {
            List<State.Message> out = new ArrayList<>();
            for (State.Message m : state.messages) {
                if (m.userId == userId) out.add(m);
            }
            return out;
        }
    }

    public List<State.Purchase> purchases() {
        synchronized (state) {
            return new ArrayList<>(state.purchases);
        }
    }

    /** The last SMS code /sms/send made for this phone (any template), or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.lastCode.get(phone);
        }
    }

    /** Every request received, oldest first (HTTP ones have action 0 and a path). */
    public List<State.Call> calls() {
        synchronized (state) {
            return new ArrayList<>(state.calls);
        }
    }

    /** The last socket request with this action, or null. */
    public State.Call lastCall(int action) {
        synchronized (state) {
            for (int i = state.calls.size() - 1; i >= 0; i--) {
                State.Call c = state.calls.get(i);
                if (c.path == null && c.action == action) return c;
            }
            return null;
        }
    }

    /** The last HTTP request on this path, or null. */
    public State.Call lastCall(String path) {
        synchronized (state) {
            for (int i = state.calls.size() - 1; i >= 0; i--) {
                State.Call c = state.calls.get(i);
                if (path.equals(c.path)) return c;
            }
            return null;
        }
    }

    // ---- dispatch (Transports)

    JSONObject answerSocket(int action, String body) {
        synchronized (state) {
            State.Call call = log(action, null, body, null);
            try {
                JSONObject in;
                try {
                    in = new JSONObject(body);
                } catch (JSONException e) {
                    return Handlers.failText("bad json");
                }
                call.params = in;
                Handlers.Socket handler = socket.get(action);
                if (handler == null) return Handlers.failText("unknown action " + action);
                State.User me = null;
                if (action != ActionCode.action1001 && action != ActionCode.action1002) {
                    int id = in.optInt("user_id");
                    if (!(action == ActionCode.action2007 && id <= 0)) {
                        me = state.auth(id, in.optLong("user_token"));
                        if (me == null) return Handlers.fail(-1101);
                    }
                }
                return handler.handle(me, in);
            } catch (Exception e) {
                return broken(e);
            }
        }
    }

    /** Null when no such path (the transport answers 404). */
    JSONObject answerHttp(String path, Map<String, String> form, String token, String raw) {
        synchronized (state) {
            State.Call call = log(0, path, raw, token);
            try {
                call.params = new JSONObject(form);
                Handlers.Http handler = http.get(path);
                if (handler == null) return null;
                State.User me = null;
                if (needsToken.get(path)) {
                    me = tokenUser(token);
                    if (me == null) return Handlers.httpFail(-1103);
                }
                return handler.handle(me, form);
            } catch (Exception e) {
                return broken(e);
            }
        }
    }

    /** The update file's bytes for its path, else null. */
    byte[] download(String path) {
        synchronized (state) {
            log(0, path, "", null);
            return state.updateFile != null && state.downloadPath.equals(path)
                    ? state.updateFile : null;
        }
    }

    private State.User tokenUser(String token) {
        if (token == null) return null;
        int bar = token.indexOf('|');
        if (bar < 0) return null;
        try {
            return state.auth(Integer.parseInt(token.substring(0, bar).trim()),
                    Long.parseLong(token.substring(bar + 1).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private State.Call log(int action, String path, String raw, String token) {
        State.Call c = new State.Call();
        c.action = action;
        c.path = path;
        c.raw = raw;
        c.token = token;
        state.calls.add(c);
        return c;
    }

    private static JSONObject broken(Exception e) {
        try {
            return Handlers.failText("server error: " + e);
        } catch (JSONException impossible) {
            return new JSONObject();
        }
    }
}
