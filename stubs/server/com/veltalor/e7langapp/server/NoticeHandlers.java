// Backend replacement for the tests (not part of the app): see Backend.
package com.veltalor.e7langapp.server;

import com.veltalor.e7langapp.utils.constants.UserRole;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notices and files: /push/version, /push/get_msg (latest per type), /push/get_msgs (a page of
 * one type), /push/message (a transaction message to the other side of an order) and
 * /upload/signature (a fresh COS signature).
 */
final class NoticeHandlers extends Handlers {

    /** The words of a /push/message, by the flag the app sends (UserRole). */
    private static final Map<String, String> FLAG_TEXT = new HashMap<>();

    static {
        FLAG_TEXT.put(UserRole.roleGod2, "用户申请取消订单");
        FLAG_TEXT.put(UserRole.roleUser1, "大神已上传战绩，请确认订单");
        FLAG_TEXT.put(UserRole.roleUser2, "大神取消了订单，大神券已退回");
        FLAG_TEXT.put(UserRole.roleUser3, "大神拒绝了退款，客服处理中");
        FLAG_TEXT.put(UserRole.roleUser4, "大神同意了退款，大神券已退回");
        FLAG_TEXT.put(UserRole.resultGood, "用户给了你好评");
        FLAG_TEXT.put(UserRole.resultBad, "用户给了你差评");
    }

    NoticeHandlers(State s) {
        super(s);
    }

    @Override
    void register(Backend b) {
        b.on("/push/version", false, (me, form) -> s.version == null
                ? failText("暂无版本信息")
                : ok().put("data", new JSONArray().put(new JSONObject(s.version.toString())
                        .put("ver_download", s.httpBase + s.downloadPath))));
        b.on("/push/get_msg", true, (me, form) -> {
            JSONObject data = new JSONObject();
            String[] keys = {"", "sys", "order", "active"};
            for (State.Message m : s.messages) {
                if (m.userId == me.id && m.type >= 1 && m.type <= 3) data.put(keys[m.type], json(m));
            }
            return ok().put("data", data);
        });
        b.on("/push/get_msgs", true, (me, form) -> {
            int type = toInt(form.getOrDefault("type", ""), 1);
            List<State.Message> mine = new ArrayList<>();
            for (int i = s.messages.size() - 1; i >= 0; i--) {
                State.Message m = s.messages.get(i);
                if (m.userId == me.id && m.type == type) mine.add(m);
            }
            return page(mine, toInt(form.getOrDefault("pos", ""), 0),
                    toInt(form.getOrDefault("count", ""), 10), "data", "nextpos", this::json);
        });
        b.on("/push/message", true, (me, form) -> {
            State.User to = s.users.get(toInt(form.getOrDefault("to_user_id", ""), 0));
            if (to == null) return failText("用户不存在");
            String flag = form.getOrDefault("flag", "");
            String orderId = form.getOrDefault("order_id", "");
            String text = FLAG_TEXT.getOrDefault(flag, "订单有新的消息");
            State.Message m = s.addMessage(to.id, 2, "订单消息", text + "（订单号：" + orderId + "）",
                    orderId);
            m.fromId = me.id;
            m.flag = flag;
            m.orderId = orderId;
            return ok().put("msg", "");
        });
        // Unlike a real COS signature, which is an HMAC of the request made with a secret key,
        // this value is random hex followed by the current time in hex, and no key enters it, so
        // COS would not accept it.
        b.on("/upload/signature", false, (me, form) -> ok()
                .put("data", Long.toHexString(s.random.nextLong()) + Long.toHexString(State.now()))
                .put("msg", ""));
    }

    private JSONObject json(State.Message m) throws JSONException {
        return new JSONObject().put("id", m.id).put("user_id", m.userId).put("title", m.title)
                .put("content", m.content).put("parameter", m.parameter)
                .put("created_at", m.createdAt).put("type", m.type);
    }
}
