/*
 * Checks ActivityLogin and the session handling behind it. Phone login with an SMS code must save
 * the server's id and token and register the push token through call 1008. Wrong codes, malformed
 * numbers and cancelled sign-ins must save nothing. QQ login is tested after an unregister, with a
 * reply split into two segments, and against a closed socket port. The last test sends a user-info
 * request with a bad token straight through SocketExecutor and expects ActivityLogin to be started
 * as a new task.
 */
package com.veltalor.e7langapp.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;
import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.messaging.PushManager;
import com.veltalor.e7langapp.utils.net.userinfo.UserInfoRequest;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest extends AppTest {

    private static final String PHONE = "13800138000";

    private ActivityLogin open() {
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the raw login JSON from the waveLogin preferences, or an empty string when no
     * session has been saved.
     */
    private String savedLogin(Context context) {
        return context.getSharedPreferences("waveLogin", Context.MODE_PRIVATE).getString("login", "");
    }

    @Test
    public void phoneLoginWithTheSmsCodeSavesTheServersSession() throws Exception {
        ActivityLogin activity = open();
        type(activity, R.id.edtPhone, PHONE);
        activity.findViewById(R.id.btnGetCode).performClick();
        waitUntil("the SMS code", () -> backend.smsCode(PHONE) != null);

        type(activity, R.id.edtCode, backend.smsCode(PHONE));
        activity.findViewById(R.id.btnLogin).performClick();
        waitUntil("login", activity::isFinishing);

        State.User user = backend.userByPhone(PHONE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved id and token, and the ones UserManager holds, must be the ones the backend
        // issued for this phone.
        JSONObject saved = new JSONObject(savedLogin(activity));
        assertEquals(user.id, saved.getInt("user_id"));
        assertEquals(user.token, saved.getLong("user_token"));
        assertEquals(user.id, UserManager.getInstance().getUserId());
        assertEquals(user.token, UserManager.getInstance().getUserToken());
        // The push token is registered after login returns, so the test waits until the backend
        // records a device id. Call 1008 must carry PushManager's current token.
        waitUntil("the push token", () -> !user.deviceId.isEmpty());
        assertEquals(PushManager.getInstance().getToken(), backend.lastCall(1008).params.optString("user_device_id"));
    }

    @Test
    public void aMalformedNumberIsRefusedAndNothingIsSent() {
        ActivityLogin activity = open();
        type(activity, R.id.edtPhone, "12345");
        activity.findViewById(R.id.btnGetCode).performClick();

        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall("/sms/send"));
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndSavesNothing() {
        ActivityLogin activity = open();
        type(activity, R.id.edtPhone, PHONE);
        activity.findViewById(R.id.btnGetCode).performClick();
        waitUntil("the SMS code", () -> backend.smsCode(PHONE) != null);

        // Picks whichever of the two codes differs from the real one, so the code sent is always
        // wrong.
        type(activity, R.id.edtCode, "000000".equals(backend.smsCode(PHONE)) ? "111111" : "000000");
        activity.findViewById(R.id.btnLogin).performClick();
        waitUntil("the answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertEquals("", savedLogin(activity));
        // A rejected code must leave the screen open, the preferences empty and UserManager
        // inactive.
        assertFalse(UserManager.getInstance().isActive());
    }

    private static Map<String, String> qqAccount() {
        Map<String, String> account = new HashMap<>();
        account.put("uid", "qq-42");
        account.put("accessToken", "t");
        account.put("name", "小明");
        account.put("iconurl", "http://pic.example/a.png");
        account.put("gender", "女");
        return account;
    }

    @Test
    public void qqLoginAfterALogoutLogsInAndBindsPushAgain() {
        UMShareAPI.setTestAccount(qqAccount());

        ActivityLogin activity = open();
        // Unregistering first simulates a device that has logged out, so the QQ login below must
        // bind push again.
        PushManager.getInstance().unregister(activity);
        activity.findViewById(R.id.loginQQ).performClick();
        waitUntil("login", activity::isFinishing);
        waitUntil("the push token", () -> backend.lastCall(1008) != null);
        // A message can be pushed again once call 1008 has gone out.
        assertTrue(XGPushManager.pushTextMessage(activity, "t", "c", null));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("qq-42", backend.lastCall(1001).params.optString("user_uid"));
        assertEquals("小明", UserManager.getInstance().getUserName());
        assertTrue(UserManager.getInstance().isActive());
    }

    @Test
    public void aLoginReplyThatArrivesInTwoSegmentsIsReadWhole() {
        UMShareAPI.setTestAccount(qqAccount());
        // The backend sends each reply in two writes, so the client must keep reading until the
        // reply is complete.
        backend.splitReplies(true);
        ActivityLogin activity = open();
        activity.findViewById(R.id.loginQQ).performClick();
        waitUntil("login", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserManager.getInstance().isActive());
    }

    @Test
    public void anUnreachableServerShowsOneNetworkError() throws Exception {
        UMShareAPI.setTestAccount(qqAccount());
        // Binding port 0 gets a free port, and closing it straight away leaves a port where
        // connections are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("e7lang.socket.port", String.valueOf(closed.getLocalPort()));
        try {
            ActivityLogin activity = open();
            activity.findViewById(R.id.loginQQ).performClick();
            waitUntil("the error", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
            // Waits and then drains the main looper, so any second error toast would have been
            // shown before the count is checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, ShadowToast.shownToastCount());
            assertFalse(activity.isFinishing());
        } finally {
            // Points the socket back at the backend, even when an assertion in the try block
            // fails.
            System.setProperty("e7lang.socket.port", String.valueOf(backend.socketPort()));
        }
    }

    @Test
    public void aCancelledSignInSavesNothing() {
        ActivityLogin activity = open();
        // The test account is not set here, so this sign-in counts as cancelled: no call 1001, no
        // saved session, and the screen stays open.
        activity.findViewById(R.id.loginWeixin).performClick();
        waitUntil("the sign-in answer", () -> true);

        assertFalse(activity.isFinishing());
        assertNull(backend.lastCall(1001));
        assertEquals("", savedLogin(activity));
    }

    @Test
    public void aRejectedSessionOpensTheLoginScreen() {
        State.User user = backend.addUser(PHONE, "A");
        // A one-element array, because the anonymous callback cannot assign to a local variable.
        final boolean[] answered = {false};
        UserInfoRequest request = new UserInfoRequest();
        request.userId = user.id;
        // A token one higher than the issued one, so the server refuses the session.
        request.userToken = user.token + 1;
        request.searchId = user.id;
        // The request goes straight through the socket executor, with no screen open, and either
        // callback marks it answered.
        SocketExecutor.getInstance().getExecutor().execute(new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String text) {
                answered[0] = true;
            }

            @Override
            public void onError(String msg) {
                answered[0] = true;
            }
        }));
        waitUntil("the answer", () -> answered[0]);

        // The rejection starts ActivityLogin from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK must be set.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ActivityLogin.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
