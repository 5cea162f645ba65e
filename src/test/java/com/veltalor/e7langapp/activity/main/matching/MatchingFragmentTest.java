/*
 * Exercises the matching tab: rows of match criteria are filled through picker dialogs, then the
 * match button searches backend rooms, shows a popup for a fitting room and joins it, opening the
 * room screen. The pick helper drives one picker dialog per criteria row, and the offline helper
 * checks that a request that cannot reach the server still ends the waiting dialog with a toast.
 * Criteria must be fully picked before a match is sent; a missing row yields a toast naming it.
 */
package com.veltalor.e7langapp.activity.main.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.more_okami.ActivityMoreOkami;
import com.veltalor.e7langapp.activity.okami_room.ActivityOkamiRoom;
import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.constants.MetalIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MatchingFragmentTest extends AppTest {

    /**
     * Tapping a criteria row opens a picker dialog; the option is chosen in its first column,
     * found by the "picker_column_0" tag, and confirmed with the "picker_submit" view. Rows and
     * options are positions, so they follow the adapter order.
     */
    private void pick(ListView rows, int row, int option) {
        rows.performItemClick(null, row, 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.getWindow().getDecorView().findViewWithTag("picker_column_0"))
                .performItemClick(null, option, 0);
        picker.getWindow().getDecorView().findViewWithTag("picker_submit").performClick();
    }

    @Test
    public void aMatchNamesTheUnsetRowThenFindsAFittingRoomAndJoinsIt() {
        State.User me = backend.addUser("13800000002", "玩家");
        logIn(me);
        // Clears any room state held by the singleton from an earlier test, so seat 0 after the
        // join belongs to this user.
        OkamiRoomManager.getInstance().reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.rb_matching).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View content = main.findViewById(R.id.main_content_layout);
        // Measuring the content at exactly 480 by 700 pixels checks that the matching root fills
        // the full width handed to it.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        assertEquals(480, main.findViewById(R.id.layout_matching_root).getMeasuredWidth());
        // Drains every screen started during setup, such as the permission request, so the next
        // pop is the one the lately row starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start
        }
        main.findViewById(R.id.layout_lately).performClick();
        assertEquals(ActivityMoreOkami.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View match = main.findViewById(R.id.btn_matching_okami);
        ListView rows = main.findViewById(R.id.fra_matching_context);
        // Only row 1 is set, so the match is refused locally with a toast asking for the rank row.
        pick(rows, 1, 1);
        match.performClick();
        assertEquals("请选择段位", ShadowToast.getTextOfLatestToast());
        pick(rows, 2, 1);
        pick(rows, 3, 0);
        pick(rows, 4, 0);
        // With all four rows set but no rooms on the backend, the server answer ends in the
        // no-match toast.
        match.performClick();
        waitUntil("no match", () -> "没有匹配房间，请重新匹配".equals(ShadowToast.getTextOfLatestToast()));

        State.User god = backend.addUser("", "阿狸");
        backend.verifyGod(god.id, "王者50星");
        // This room is on platform 1 in mode 0 with every flag and five places, matching the
        // options picked above, so the next match finds it.
        backend.openRoom(god.id, 1, 0, MetalIds.allFlags(), 5, true);
        match.performClick();
        waitUntil("the match", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("阿狸", ((TextView) popup.getContentView().findViewById(R.id.okamiName)).getText().toString());

        popup.getContentView().findViewById(R.id.btnJoinRoon).performClick();
        waitUntil("the room screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOkamiRoom.class.getName(), started.getComponent().getClassName());
        // The join request carries the god's user id as room_id, so rooms are keyed by their god.
        assertEquals(god.id, backend.lastCall(ActionCode.GOD_ROOM).params.optInt("room_id"));
        assertTrue(backend.room(god.id).seats.containsKey(me.id));
        assertEquals("玩家", OkamiRoomManager.getInstance().getSeats().get(0).name);

        // Builds the room screen from the started intent; its count should read 2/5, two occupants
        // out of the five places given to openRoom, and show the must-win label.
        ActivityOkamiRoom room = Robolectric.buildActivity(ActivityOkamiRoom.class, started).setup().get();
        TextView count = room.findViewById(R.id.roomCount);
        waitUntil("the room's count", () -> "2/5".equals(count.getText().toString()));
        assertEquals("包赢", ((TextView) room.findViewById(R.id.roomMustWin)).getText().toString());
    }

    /** Clicks the view while the server cannot be reached: the wait ends with a word. */
    private void clickOffline(View view) throws IOException {
        // Counts toasts before the click so the wait ends only on a new one, even when the offline
        // toast repeats an earlier text.
        int shown = ShadowToast.shownToastCount();
        offline(() -> {
            view.performClick();
            waitUntil("the failure", () -> ShadowToast.shownToastCount() > shown);
        });
        // The latest dialog is the waiting dialog the click showed; it must be closed once the
        // failure arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMatchOrAJoinThatCannotReachTheServerEndsTheWait() throws IOException {
        State.User god = backend.addUser("", "阿狸");
        backend.verifyGod(god.id, "王者50星");
        backend.openRoom(god.id, 1, 0, MetalIds.allFlags(), 5, true);
        logIn(backend.addUser("13800000002", "玩家"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.rb_matching).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = main.findViewById(R.id.fra_matching_context);
        pick(rows, 1, 1);
        pick(rows, 2, 1);
        pick(rows, 3, 0);
        pick(rows, 4, 0);
        View match = main.findViewById(R.id.btn_matching_okami);
        // The match request cannot reach the server, so it must end the wait without a popup; the
        // next online click then finds the room.
        clickOffline(match);

        match.performClick();
        waitUntil("the match", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // An offline join must also end its wait, and the room popup stays open so the user can
        // retry.
        clickOffline(popup.getContentView().findViewById(R.id.btnJoinRoon));
        assertTrue(popup.isShowing());
    }
}
