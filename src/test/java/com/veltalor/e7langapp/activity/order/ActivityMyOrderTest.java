/*
 * Robolectric test that drives an order evaluation end to end against the fake backend. The
 * buyer's order list opens the comment screen for a completed order, which loads the stored
 * evaluation, takes a gallery image through the add-image popup, and saves new text and rating.
 * The pickImage helper answers the gallery request the screen starts, so it must run after the
 * popup's select button has been clicked. Assertions read the backend's order object directly, so
 * its fields show what the save sent.
 */
package com.veltalor.e7langapp.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.release_comments.ActivityReleaseComments;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.constants.OrderStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyOrderTest extends AppTest {

    /** Answers the gallery pick the screen started with an image file. */
    private static void pickImage(Activity a) throws Exception {
        // galleryPicture prepares a picture for the returned Uri. The pick is then read back from
        // the shadow and answered with RESULT_OK and that Uri, in this order, because
        // receiveResult needs the intent that was started.
        Uri uri = galleryPicture(a);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The pick must have been started with request code 102, the code the answer is delivered
        // under.
        assertEquals(102, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void anEvaluationOpensFromMyOrdersLoadsAndSavesWithTheImage() throws Exception {
        State.User buyer = backend.addUser("13800000001", "玩家");
        State.User god = backend.addUser("13800000002", "大神");
        State.Order order = backend.addOrder(buyer.id, god.id, 4);
        // On load the screen must show the stored evaluation 2 as playBad checked, result 1 as
        // playFail checked, and the message as the comment text.
        order.id = "12";
        order.status = OrderStatus.COMPLETED;
        order.evaluation = 2;
        order.result = 1;
        order.message = "一般";
        logIn(buyer);

        ActivityMyOrder orders = Robolectric.buildActivity(ActivityMyOrder.class).setup().get();
        ListView list = orders.findViewById(R.id.dataContextList);
        // Adapter position 2 holds this order's row. Clicking its evaluate button starts the
        // comment screen, and that intent is then built into a real activity.
        list.getAdapter().getView(2, null, list).findViewById(R.id.orderEvaluate).performClick();
        Intent started = shadowOf(orders).getNextStartedActivity();
        ActivityReleaseComments screen = Robolectric.buildActivity(ActivityReleaseComments.class, started)
                .setup().get();
        EditText content = screen.findViewById(R.id.releaseContent);
        // The evaluation arrives asynchronously, so the test waits for the text before checking
        // the radios and that no dialog is left showing.
        waitUntil("the evaluation", () -> "一般".equals(content.getText().toString()));
        assertFalse(screen.isFinishing());
        assertTrue(((RadioButton) screen.findViewById(R.id.playBad)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.playFail)).isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.imageAdd).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnSelectImg).performClick();
        pickImage(screen);
        GridView grid = screen.findViewById(R.id.gridView);
        // One grid entry means the picked image was uploaded and added.
        waitUntil("the upload", () -> grid.getAdapter().getCount() == 1);

        content.setText("很好");
        screen.findViewById(R.id.playGood).performClick();
        screen.findViewById(R.id.btnCommitRelease).performClick();
        waitUntil("the save", () -> "评价完成".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing playGood turns the evaluation from 2 to 1 while the result stays 1. The saved
        // image must be an uploaded picture's address under the backend's image path.
        assertEquals(1, order.evaluation);
        assertEquals(1, order.result);
        assertEquals("很好", order.message);
        assertTrue(order.image.startsWith("http://pic.example/images/"));
    }
}
