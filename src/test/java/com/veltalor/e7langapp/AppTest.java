package com.veltalor.e7langapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.umeng.socialize.UMShareAPI;
import com.veltalor.e7langapp.server.Backend;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.config.AppContext;
import com.veltalor.e7langapp.utils.socket.SessionManager;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.youme.imsdk.YIMService;

import org.junit.Before;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend replacement, started once and pointed at, with a clean
 * state and a logged-out app before each test.
 */
public abstract class AppTest {

    private static Backend shared;

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        if (shared == null) {
            shared = new Backend();
            shared.start();
            System.setProperty("e7lang.socket.host", "127.0.0.1");
            System.setProperty("e7lang.socket.port", String.valueOf(shared.socketPort()));
            System.setProperty("e7lang.http.base", shared.httpBase());
        }
        backend = shared;
        backend.reset();
        UserManager.getInstance().clear();
        SessionManager.getInstance().setRedirecting(false);
        YIMService.resetServer();
        PayTask.setTestResultStatus(null);
        UMShareAPI.setTestAccount(null);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app as it is after this user logged in: the saved login and UserManager. */
    protected void logIn(State.User user) {
        UserProfile profile = new UserProfile();
        profile.success = true;
        profile.userId = user.id;
        profile.userToken = user.token;
        profile.name = user.name;
        profile.phone = user.phone;
        profile.totalTicket = user.totalTicket;
        profile.isGod = user.isGod;
        profile.save(AppContext.getInstance().getContext());
        UserManager.getInstance().updateCounts(profile);
    }
}
