// Backend replacement for the tests (not part of the app): see Backend.
package com.veltalor.e7langapp.server;

import com.veltalor.e7langapp.utils.constants.ActionCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts: /sms/send, login by phone (1002) and third party (1001), profile save (1003), logout
 * (1004), a user's data (1005), god profile (1006), god application (1007), push token (1008),
 * phone unbind (VERIFY_CODE 1009) and bind (1010).
 */
final class AccountHandlers extends Handlers {

    /** SMS templates as the app sends them: bind/verify, login, god authentication. */
    static final String TPL_BIND = "1", TPL_LOGIN = "4", TPL_AUTH = "5";

    AccountHandlers(State s) {
        super(s);
    }

    @Override
    void register(Backend b) {
        b.on("/sms/send", false, (me, form) -> {
            String phone = form.getOrDefault("phone", "").trim();
            if (phone.isEmpty()) return failText("请输入手机号");
            String tpl = form.getOrDefault("tpl", TPL_BIND);
            s.sendCode(phone, tpl);
            return ok().put("msg", "验证码已发送");
        });
        b.on(ActionCode.action1002, this::phoneLogin);
        b.on(ActionCode.action1001, this::thirdPartyLogin);
        b.on(ActionCode.action1003, this::saveProfile);
        b.on(ActionCode.action1004, (me, in) -> {
            me.token = 0;
            return ok();
        });
        b.on(ActionCode.action1005, (me, in) -> {
            State.User u = s.users.get(in.optInt("search_id"));
            return u == null ? failText("用户不存在") : userData(ok(), u);
        });
        b.on(ActionCode.action1006, this::godProfile);
        b.on(ActionCode.action1007, this::godApplication);
        b.on(ActionCode.action1008, (me, in) -> {
            me.deviceId = in.optString("user_device_id");
            return ok();
        });
        b.on(ActionCode.VERIFY_CODE, (me, in) -> {
            String phone = in.optString("user_phone");
            if (me.phone.isEmpty() || !me.phone.equals(phone)
                    || !s.takeCode(phone, TPL_BIND, in.optString("user_code"))) return fail(-1104);
            me.phone = "";
            return ok();
        });
        b.on(ActionCode.action1010, (me, in) -> {
            String phone = in.optString("user_phone");
            State.User owner = s.byPhone(phone);
            if (owner != null && owner != me) return fail(-1105);
            if (!s.takeCode(phone, TPL_BIND, in.optString("user_code"))) return fail(-1104);
            me.phone = phone;
            return ok();
        });
    }

    private JSONObject phoneLogin(State.User me, JSONObject in) throws JSONException {
        String phone = in.optString("user_phone");
        if (!s.takeCode(phone, TPL_LOGIN, in.optString("user_code"))) return fail(-1104);
        State.User u = s.byPhone(phone);
        if (u == null) {
            u = s.newUser();
            u.phone = phone;
            u.firstLogin = true;
        }
        return login(u);
    }

    private JSONObject thirdPartyLogin(State.User me, JSONObject in) throws JSONException {
        String uid = in.optString("user_uid");
        if (uid.isEmpty()) return failText("登录失败");
        State.User u = s.byUid(uid);
        if (u == null) {
            u = s.newUser();
            u.uid = uid;
            u.type = in.optInt("user_type");
            u.name = in.optString("user_name");
            u.header = in.optString("user_header");
            u.gender = in.optInt("user_gender");
            u.firstLogin = true;
        }
        return login(u);
    }

    /** A new session token, and the whole profile as UserProfile reads it. */
    private JSONObject login(State.User u) throws JSONException {
        u.token = s.newToken();
        JSONObject out = userData(ok(), u).put("user_id", u.id).put("user_token", u.token)
                .put("user_phone", u.phone).put("first_login", u.firstLogin ? 1 : 0)
                .put("user_regtime", u.regTime).put("error_code", 0);
        u.firstLogin = false;
        return out;
    }

    /** The keys of UserInfoResponse (1005), also part of the login answer. */
    static JSONObject userData(JSONObject out, State.User u) throws JSONException {
        return out.put("user_id", u.id).put("user_name", u.name).put("user_header", u.header)
                .put("user_level", u.level).put("user_gender", u.gender)
                .put("user_birthday", u.birthday).put("user_city", u.city)
                .put("user_hero", u.hero).put("user_isGod", u.isGod)
                .put("user_position", u.position).put("user_freeTicket", u.freeTicket)
                .put("user_totalTicket", u.totalTicket).put("user_gift", u.gift)
                .put("user_giftIncome", u.giftIncome).put("user_ticketIncome", u.ticketIncome)
                .put("user_device_id", u.deviceId);
    }

    /** 1003: stores the keys sent (null strings are left out by the app) and answers UserResponse. */
    private JSONObject saveProfile(State.User me, JSONObject in) throws JSONException {
        if (in.has("user_name")) me.name = in.optString("user_name");
        if (in.has("user_header")) me.header = in.optString("user_header");
        if (in.has("user_city")) me.city = in.optString("user_city");
        if (in.has("user_hero")) me.hero = in.optString("user_hero");
        if (in.has("user_gender")) me.gender = in.optInt("user_gender");
        if (in.has("user_level")) me.level = in.optInt("user_level");
        if (in.has("user_position")) me.position = in.optInt("user_position");
        if (in.has("user_birthday")) me.birthday = in.optLong("user_birthday");
        if (in.has("user_type")) me.type = in.optInt("user_type");
        return ok().put("message", "保存成功").put("user_token", me.token)
                .put("user_type", me.type).put("user_gender", me.gender)
                .put("user_level", me.level).put("user_birthday", me.birthday)
                .put("user_position", me.position).put("user_isGod", me.isGod)
                .put("user_id", me.id).put("user_name", me.name).put("user_header", me.header)
                .put("user_city", me.city).put("user_hero", me.hero);
    }

    /** 1006: auth_status, the verified god's data (only when 1), and the evaluation counts. */
    private JSONObject godProfile(State.User me, JSONObject in) throws JSONException {
        State.User u = s.users.get(in.optInt("search_id"));
        if (u == null) return failText("用户不存在");
        int[] e = s.evaluations(u.id);
        JSONObject out = ok().put("auth_status", u.authStatus)
                .put("user_good_evaluation", e[0]).put("user_total_evaluation", e[1])
                .put("user_win_games", e[2]).put("user_total_games", e[3])
                .put("user_order_number", e[4]);
        if (u.authStatus != 1) return out;
        return out.put("user_platform", u.platform).put("user_levelType", u.levelType)
                .put("user_postType", u.postType).put("user_historyRecord", u.historyRecord)
                .put("user_expertHeroes", u.expertHeroes).put("user_heroHonor", u.heroHonor)
                .put("user_phoneNum", u.phoneNum).put("user_levelScreenShots", u.levelScreenShots)
                .put("user_HeroScreenShots", u.heroScreenShots).put("user_IdForward", u.idForward)
                .put("user_IdBack", u.idBack).put("user_AuthTime", u.authTime)
                .put("user_AuthedTime", u.authedTime).put("user_title", u.title)
                .put("user_name", u.name).put("user_header", u.header)
                .put("user_gender", u.gender).put("user_city", u.city).put("user_gift", u.gift);
    }

    /** 1007: the application, checked against the tpl-5 code, is kept pending (auth_status 2). */
    private JSONObject godApplication(State.User me, JSONObject in) throws JSONException {
        if (me.authStatus == 1) return failText("已经是认证大神");
        String phone = in.optString("user_phoneNum");
        if (!s.takeCode(phone, TPL_AUTH, in.optString("user_code"))) return fail(-1104);
        me.platform = in.optInt("user_platform", -1);
        me.levelType = in.optInt("user_levelType", -1);
        me.postType = in.optInt("user_postType", -1);
        me.historyRecord = in.optString("user_historyRecord");
        me.expertHeroes = in.optString("user_expertHeroes");
        me.heroHonor = in.optString("user_heroHonor");
        me.phoneNum = phone;
        me.levelScreenShots = in.optString("user_levelScreenShots");
        me.heroScreenShots = in.optString("user_HeroScreenShots");
        me.idForward = in.optString("user_IdForward");
        me.idBack = in.optString("user_IdBack");
        me.authTime = (int) State.now();
        me.authStatus = 2;
        me.isGod = 2;
        return ok();
    }
}
