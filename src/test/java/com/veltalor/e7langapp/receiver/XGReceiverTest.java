/*
 * Sends messages through XGPushManager whose custom JSON has type 3 and a url, and checks how the
 * app reacts. While an activity of the app is started, the app opens ActivityNotiDialog, whose
 * button starts ActivityWeb with that url. With no activity started, the app posts one
 * notification whose tap does the same. A message without a type still shows the dialog, but its
 * button starts nothing. Each test first sets AppLifecycleCallbacks' started-activity count to
 * zero by reflection.
 */
package com.veltalor.e7langapp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.activity_pop.ActivityNotiDialog;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.web.ActivityWeb;
import com.veltalor.e7langapp.lifecycle.AppLifecycleCallbacks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class XGReceiverTest extends AppTest {

    private static final String WEB = "{\"type\":3,\"url\":\"http://act.example/%d\"}";

    private Application app;

    @Before
    public void noActivityStarted() throws Exception {
        // the started-activity count is static and outlives the activities of earlier tests
        Field count = AppLifecycleCallbacks.class.getDeclaredField("startedCount");
        count.setAccessible(true);
        // Zero means no activity is started, so a test that builds no activity leaves the app
        // counted as in the background.
        count.setInt(AppLifecycleCallbacks.getInstance(), 0);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * pushTextMessage must accept the message. Idling the main looper runs the receiver and
     * everything it posts before the assertions.
     */
    private void push(String title, String text, int page) {
        assertTrue(XGPushManager.pushTextMessage(app, title, text, String.format(WEB, page)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inTheForegroundAWebMessageShowsTheDialogWhoseButtonOpensThePage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        push("新活动", "点击查看活动", 1);

        Intent dialogIntent;
        // Skips the intents started earlier, such as those from MainActivity's setup, until it
        // reaches the ActivityNotiDialog one.
        do {
            dialogIntent = shadowOf(app).getNextStartedActivity();
        } while (!dialogIntent.getComponent().getClassName().equals(ActivityNotiDialog.class.getName()));
        ActivityNotiDialog dialog = Robolectric.buildActivity(ActivityNotiDialog.class, dialogIntent).setup().get();
        assertEquals("新活动", ((TextView) dialog.findViewById(R.id.notiTitle)).getText().toString());
        assertEquals("点击查看活动", ((TextView) dialog.findViewById(R.id.notiContext)).getText().toString());

        // The sure button starts ActivityWeb with the pushed url and finishes the dialog.
        dialog.findViewById(R.id.btnSure).performClick();
        Intent web = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://act.example/1", web.getStringExtra("url"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aMessageWithoutATypeAfterAWebOneOpensNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();
        push("新活动", "点击查看活动", 1);
        // Custom content with no type field.
        assertTrue(XGPushManager.pushTextMessage(app, "通知", "没有类型", "{\"key\":\"v\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent dialogIntent = null;
        // Drains every started intent and keeps the last ActivityNotiDialog one, which belongs to
        // the typeless message. Intents without a component are passed over.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ActivityNotiDialog.class.getName())) dialogIntent = i;
        }
        ActivityNotiDialog dialog = Robolectric.buildActivity(ActivityNotiDialog.class, dialogIntent).setup().get();
        assertEquals("没有类型", ((TextView) dialog.findViewById(R.id.notiContext)).getText().toString());
        dialog.findViewById(R.id.btnSure).performClick();
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    @Test
    public void inTheBackgroundAWebMessagePostsANotificationWhoseTapOpensThePage() {
        // No activity is built, so both messages arrive while the app counts as in the background.
        push("新活动", "第一个活动", 1);
        push("新活动", "第二个活动", 2);

        // One notification remains, and it carries page 2, so the second message took the place of
        // the first.
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent gives back the Intent that the PendingIntent was made from, without
        // firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityWeb.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://act.example/2", tap.getStringExtra("url"));
    }
}
