/*
 * Robolectric tests of the settings screen: its version text, cache cleaning, the update check
 * against the backend, the about page, and logging out. The setup resets the room and IM
 * singletons and prepares a verified god with an open room plus a second user. enterRoom then
 * opens the room screen as god or as visitor and waits until IM reports the room joined. logOut
 * drives the logout button and checks that everything the session held is cleared; the two room
 * tests add what must happen to the room first.
 */
package com.veltalor.e7langapp.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.about_as.ActivityAboutAs;
import com.veltalor.e7langapp.activity.okami_room.ActivityOkamiRoom;
import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.config.RoomManager;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.media.DownloadPaths;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.user2.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ActivitySetTest extends AppTest {

    private State.User god;
    private State.User user;

    @Before
    public void inRoomState() {
        // Room and IM state live in singletons that outlive a test, so they are reset before each
        // one.
        OkamiRoomManager.getInstance().reset();
        ImManager.getInstance().setInRoom(false);
        god = backend.addUser("13800000001", "大神");
        backend.verifyGod(god.id, "王者");
        backend.openRoom(god.id, 0, 1, MetalIds.allFlags(), 5, false);
        user = backend.addUser("13800000002", "玩家");
    }

    private ActivitySet open() {
        return Robolectric.buildActivity(ActivitySet.class).setup().get();
    }

    /** The room screen of the god's room, opened as joining it leaves it: in the IM room. */
    private void enterRoom(boolean asGod) {
        // The room info goes into the manager before the room screen is built, so the screen opens
        // on the god's room as visitor or as god.
        RoomInfo room = new RoomInfo();
        room.godId = god.id;
        room.isGod = asGod;
        room.mode = 1;
        room.maxCount = 5;
        OkamiRoomManager.getInstance().setRoomInfo(room);
        Robolectric.buildActivity(ActivityOkamiRoom.class).setup();
        // Joining the IM room happens asynchronously, and the logout tests depend on it having
        // happened.
        waitUntil("the IM room", () -> ImManager.getInstance().isInRoom());
    }

    private void logOut(State.User who) {
        ActivitySet activity = open();
        activity.findViewById(R.id.loginOut).performClick();
        waitUntil("logout", activity::isFinishing);

        // A finished logout returns RESULT_OK, clears the backend token to 0, empties the saved
        // login preference, and leaves both the user and room managers inactive.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, backend.user(who.id).token);
        assertEquals("", activity.getSharedPreferences("waveLogin", Context.MODE_PRIVATE).getString("login", ""));
        assertFalse(UserManager.getInstance().isActive());
        assertFalse(RoomManager.getInstance().isInRoom());
    }

    @Test
    public void theScreenShowsItsVersionCleansTheCacheAsksForUpdatesAndOpensAbout() throws Exception {
        logIn(user);
        // An empty file is put in the cache directory so that cleaning can be seen to remove it.
        File cached = new File(DownloadPaths.getInstance().getCachePath(), "a.png");
        new FileOutputStream(cached).close();
        ActivitySet activity = open();
        assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.textVersion)).getText().toString());

        activity.findViewById(R.id.cleanTemp).performClick();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        activity.findViewById(R.id.aboutCheckVersion).performClick();
        // With no version set on the backend, the check fails with a toast yet still reaches the
        // version endpoint.
        waitUntil("the version answer", () -> "检测失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.lastCall("/push/version") != null);
        // Once a newer version with a changelog exists, the check shows a dialog whose message is
        // the changelog followed by an upgrade question on a new line.
        backend.setVersion("1.1", 2, 0, "修复了登录问题", new byte[1]);
        activity.findViewById(R.id.aboutCheckVersion).performClick();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("升级日志:修复了登录问题\n马上升级？", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialogmessage)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.aboutAs).performClick();
        // The about link starts the about screen, which shows the same version 1.0 under its own
        // label.
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAboutAs.class.getName(), about.getComponent().getClassName());
        ActivityAboutAs page = Robolectric.buildActivity(ActivityAboutAs.class, about).setup().get();
        assertEquals("版本：1.0", ((TextView) page.findViewById(R.id.textVersion)).getText().toString());
    }

    @Test
    public void aVisitorLogsOutOfTheRoomFirst() {
        logIn(user);
        // The visitor holds a seat in the god's room before entering it.
        backend.seatUser(god.id, user.id);
        enterRoom(false);

        logOut(user);
        // Logging out frees the visitor's seat. The call just before the last one recorded must be
        // action 2004, so that call is made ahead of the final one.
        assertFalse(backend.room(god.id).seats.containsKey(user.id));
        assertEquals(2004, backend.calls().get(backend.calls().size() - 2).action);
    }

    @Test
    public void aGodClosesHisRoomBeforeLoggingOut() {
        logIn(god);
        enterRoom(true);

        logOut(god);
        // A god's logout leaves his room closed on the backend.
        assertFalse(backend.room(god.id).open);
    }
}
