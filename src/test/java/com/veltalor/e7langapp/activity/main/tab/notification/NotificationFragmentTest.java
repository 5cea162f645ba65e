/*
 * Checks under Robolectric that MainActivity's notification tab lists a logged-in user's latest
 * message of each kind and that tapping a row with a message opens that kind's list. The user and
 * one type-1 message are placed on the backend replacement before the activity is built. The test
 * then switches to the tab and polls with waitUntil, because the list is filled asynchronously.
 * Clicks are checked through the intents the shadow activity records, so nothing is actually
 * launched.
 */
package com.veltalor.e7langapp.activity.main.tab.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.notification.detail.ActivityNotifictionSystem;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.myview.AutoListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest extends AppTest {

    /**
     * Inflates a fresh row from the adapter (convertView null), so the text reflects the adapter's
     * current data even if the list has never been laid out.
     */
    private String text(AutoListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheLatestMessagesAndARowWithOneOpensItsList() {
        State.User user = backend.addUser("13800000002", "玩家");
        logIn(user);
        State.Message sys = backend.addMessage(user.id, 1, "系统", "欢迎来到电竞", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_notification).performClick();
        waitUntil("the tab", () -> activity.findViewById(R.id.autoList) != null);
        AutoListView list = (AutoListView) activity.findViewById(R.id.autoList);
        // Waits on the system row's content rather than on the row count, since a row can already
        // be present showing placeholder text, as the transaction row does. createdAt is in
        // seconds: it is multiplied by 1000 before the expected time is formatted in the default
        // zone.
        waitUntil("the messages", () -> text(list, 2, R.id.itemContent).equals("欢迎来到电竞"));

        // row 1 is the transaction row (0 is the pull header), 2 the system row
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(sys.createdAt * 1000)),
                text(list, 2, R.id.itemTime));
        // Only a type-1 message exists, so the transaction row shows its empty text.
        assertEquals("没有交易通知", text(list, 1, R.id.itemContent));

        while (shadowOf(activity).getNextStartedActivity() != null) ; // the start's permission request
        // the pull header and a row without message open nothing
        list.performItemClick(null, 0, 0);
        // The transaction row is clicked too: it shows text but holds no message, so neither click
        // may start an activity.
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The type extra must be the message's type 1 given to addMessage, so the detail list asks
        // for the same kind.
        list.performItemClick(null, 2, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNotifictionSystem.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
    }
}
