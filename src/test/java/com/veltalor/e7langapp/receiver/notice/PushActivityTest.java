/*
 * Checks that a notification shown through XGPushManager is saved and that clicking it starts
 * PushActivity in a new task. The list in PushActivity shows the saved notices newest first, and
 * it grows when another notification arrives while the screen is open.
 */
package com.veltalor.e7langapp.receiver.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest extends AppTest {

    @Before
    public void freshStore() throws Exception {
        // the store is a singleton holding the database of an earlier test's application
        Field instance = NotificationStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance field means this test sees none of the earlier test's saved
        // notices.
        instance.set(null, null);
    }

    /**
     * Builds the row at the given position straight from the adapter and reads one TextView in it,
     * so no layout pass of the list is needed.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aShownNotificationIsStoredAndItsTapListsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The returned id is what clickNotification needs to tap this notification.
        long id = XGPushManager.pushNotification(app, "系统通知", "您的订单已完成", null, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(XGPushManager.clickNotification(app, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), open.getComponent().getClassName());
        // The tap is handled outside any activity, so starting one needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, open).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pushList);
        assertEquals(1, list.getCount());
        assertEquals("系统通知", text(list, 0, R.id.noticeTitle));
        assertEquals("您的订单已完成", text(list, 0, R.id.noticeContent));

        XGPushManager.pushNotification(app, "活动通知", "新活动开始了", null, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The open list refreshes itself: a second notification makes two rows, with the newer one
        // at position 0.
        assertEquals(2, list.getCount());
        assertEquals("新活动开始了", text(list, 0, R.id.noticeContent));
    }
}
