/*
 * Exercises ActivityOkamiInfo, the god's profile page, against the backend replacement. It checks
 * the evaluation counts and rates, the paged evaluation list with its bad and all filters, and the
 * closing of the progress dialog when the profile answer fails. open builds the page with the
 * extras used outside a room. shown reads how many evaluations the list adapter currently holds.
 * Loading is asynchronous, so each figure is polled with waitUntil before it is asserted.
 */
package com.veltalor.e7langapp.activity.okami_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.constants.OrderStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityOkamiInfoTest extends AppTest {

    /** The page as the My tab and the room's god avatar open it. */
    private ActivityOkamiInfo open(int okamiId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOkamiInfo.class);
        // room is false here, whereas the room screen passes true, as the room test checks.
        intent.putExtra("room", false);
        intent.putExtra("okamiId", okamiId);
        intent.putExtra("name", "大神");
        intent.putExtra("title", "王者");
        return Robolectric.buildActivity(ActivityOkamiInfo.class, intent).setup().get();
    }

    private int shown(ActivityOkamiInfo page) {
        return ((ListView) page.findViewById(R.id.listviewEvaluate)).getAdapter().getCount();
    }

    @Test
    public void evaluationsLoadByPageWhileScrollingAndFilter() {
        State.User god = backend.addUser("13800000001", "大神");
        backend.verifyGod(god.id, "王者");
        god.historyRecord = "S9 王者50星";
        State.User buyer = backend.addUser("13800000002", "玩家");
        for (int i = 0; i < 12; i++) {
            State.Order order = backend.addOrder(buyer.id, god.id, 1);
            order.status = OrderStatus.COMPLETED;
            // Of the 12 completed orders, 3 get evaluation 2 and 9 get evaluation 1, and results
            // split 6 to 6. The page should show 差评(3), 好评(9), 75% (9 of 12) and 50% (6 of 12).
            order.evaluation = i < 3 ? 2 : 1;
            order.result = i < 6 ? 2 : 1;
        }
        logIn(buyer);
        ActivityOkamiInfo page = open(god.id);
        // Waits on one figure, then reads the others without waiting; they are expected to be in
        // place by the time it shows.
        waitUntil("the god's data", () -> "差评(3)".equals(((TextView) page.findViewById(R.id.releaseBad)).getText().toString()));
        assertEquals("好评(9)", ((TextView) page.findViewById(R.id.releaseGood)).getText().toString());
        assertEquals("75%", ((TextView) page.findViewById(R.id.countNice)).getText().toString());
        assertEquals("50%", ((TextView) page.findViewById(R.id.countWin)).getText().toString());
        assertEquals("12", ((TextView) page.findViewById(R.id.countOrder)).getText().toString());
        // The list fills separately from the counts, starting with a page of 10.
        waitUntil("the first page", () -> shown(page) == 10);

        page.findViewById(R.id.releaseBad).performClick();
        // Asserted with no wait, so the filter applies to what is already loaded: only one of the
        // first ten evaluations is bad.
        assertEquals(1, shown(page));
        ScrollView scroll = page.findViewById(R.id.myScrollView);
        // Scrolling far past the end loads the next page, whose remaining two evaluations are both
        // bad, so the filtered count grows from 1 to 3.
        scroll.scrollTo(0, 100000);
        waitUntil("the next page", () -> shown(page) == 3);
        page.findViewById(R.id.releaseAll).performClick();
        // All drops the filter over both loaded pages: 10 + 2 = 12.
        assertEquals(12, shown(page));
    }

    @Test
    public void aFailedProfileAnswerClosesTheProgress() {
        logIn(backend.addUser("13800000002", "玩家"));
        // No user has this id, so the profile answer fails.
        open(4242);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits both for the backend to record the call and for the dialog to close, so the check
        // cannot pass before the request has even gone out. The dialog was captured right after
        // open, while it was showing.
        waitUntil("the answer", () -> backend.lastCall(1006) != null && !progress.isShowing());
        assertFalse(progress.isShowing());
    }
}
