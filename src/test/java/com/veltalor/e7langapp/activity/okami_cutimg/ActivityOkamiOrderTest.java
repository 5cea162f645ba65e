/*
 * Checks that ActivityOkamiOrder, opened by a verified god who has one order, reports a picture
 * error when the gallery returns a picture its provider has no row for. The test seeds the users
 * and the order, then waits for the order row to appear. Tapping the row's upload button starts
 * the gallery request, and the result is fed back through receiveResult.
 */
package com.veltalor.e7langapp.activity.okami_cutimg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityOkamiOrderTest extends AppTest {

    @Test
    public void aPickedPictureWithNoRowIsReportedAsAPictureError() {
        State.User god = backend.addUser("13800000001", "大神");
        backend.verifyGod(god.id, "王者");
        State.User user = backend.addUser("13800000002", "玩家");
        backend.addOrder(user.id, god.id, 2);
        logIn(god);
        ActivityOkamiOrder activity = Robolectric.buildActivity(ActivityOkamiOrder.class).setup().get();
        ListView list = activity.findViewById(R.id.dataContextList);
        // Header and footer views are subtracted, so exactly one order row is required.
        waitUntil("the order", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first order row sits directly after the headers, so getHeaderViewsCount is its
        // position.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.layout_up_img).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();

        // The gallery hands back a picture its provider no longer has a row for.
        Uri uri = galleryAnswer(activity, new MatrixCursor(new String[] {"_data"}));
        // The result is delivered for the same Intent the tap started, so the activity receives it
        // under its own request code.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // The toast is the only outcome checked: a missing row must end in this message rather
        // than a crash.
        assertEquals("图片出错", ShadowToast.getTextOfLatestToast());
    }
}
