/*
 * Checks that after a user logs in, the push token held by PushManager reaches the backend as that
 * user's deviceId. waitUntil allows for the binding to arrive after the login returns.
 */
package com.veltalor.e7langapp.utils.messaging;

import static org.junit.Assert.assertEquals;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest extends AppTest {

    @Test
    public void startUpBindsThePushTokenToTheLoggedInUser() {
        State.User user = backend.addUser("13800000002", "玩家");
        logIn(user); // the saved login the app starts with; the start registered push already
        waitUntil("the token bound", () -> backend.user(user.id).deviceId != null
                && !backend.user(user.id).deviceId.isEmpty());

        assertEquals(PushManager.getInstance().getToken(), backend.user(user.id).deviceId);
    }
}
