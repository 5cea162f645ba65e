// Backend replacement for the tests (not part of the app): see Backend.
package com.veltalor.e7langapp.server;

import com.veltalor.e7langapp.utils.config.Labels;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Base of the handler groups: the two handler shapes and the answer helpers. Handlers run while
 * Backend holds the state's lock; `me` is the user whose id and token the request carried.
 */
abstract class Handlers {

    interface Socket {
        JSONObject handle(State.User me, JSONObject in) throws JSONException;
    }

    interface Http {
        JSONObject handle(State.User me, Map<String, String> form) throws JSONException;
    }

    interface ToJson<T> {
        JSONObject of(T item) throws JSONException;
    }

    final State s;

    Handlers(State s) {
        this.s = s;
    }

    abstract void register(Backend b);

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    /** A socket failure with a Labels error code: success false, error_code, message. */
    static JSONObject fail(int code) throws JSONException {
        return new JSONObject().put("success", false).put("error_code", code)
                .put("message", text(code));
    }

    /** A failure for which Labels has no code: success false and the words only. */
    static JSONObject failText(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message).put("msg", message);
    }

    /** An HTTP failure with a Labels code: success false, code, msg. */
    static JSONObject httpFail(int code) throws JSONException {
        return new JSONObject().put("success", false).put("code", code).put("msg", text(code));
    }

    static String text(int code) {
        String t = Labels.getInstance().resultMessages.get(code);
        return t == null ? "" + code : t;
    }

    static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * One page of a list: items from pos, count of them (10 when count is not positive), and
     * posKey = the next position, 0 when the list ends on this page.
     */
    static <T> JSONObject page(List<T> all, int pos, int count, String listKey, String posKey,
                               ToJson<T> toJson) throws JSONException {
        if (count <= 0) count = 10;
        if (pos < 0) pos = 0;
        JSONArray list = new JSONArray();
        int end = Math.min(all.size(), pos + count);
        for (int i = pos; i < end; i++) {
            list.put(toJson.of(all.get(i)));
        }
        return ok().put(posKey, end < all.size() ? end : 0).put(listKey, list);
    }
}
