/*
 * Robolectric tests of the ticket-order record screen, opened with the tosecond extra true for the
 * god's seller view and false for the buyer's view. Each test creates orders on the fake backend,
 * logs in as one side, waits for the list to fill, and clicks a row's action button, whose label
 * depends on the order status. Gallery picks are answered through the shadow activity. The row
 * helpers skip the list's header and footer views, so index 0 is the first order. The backend's
 * order objects and per-user message lists show what each action sent.
 */
package com.veltalor.e7langapp.activity.use_ticket_recurd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.constants.OrderStatus;
import com.veltalor.e7langapp.utils.constants.UserRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityUseTicketRecordTest extends AppTest {

    private ActivityUseTicketRecord open(boolean seller) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUseTicketRecord.class);
        // A tosecond value of true opens the seller's view, and false the buyer's.
        return Robolectric.buildActivity(ActivityUseTicketRecord.class, intent.putExtra("tosecond", seller))
                .setup().get();
    }

    private static int rows(Activity a) {
        ListView list = a.findViewById(R.id.dataContextList);
        // Header and footer views count in the adapter, so they are taken off: an adapter count of
        // 3 with one header and one footer holds 1 order row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(Activity a, int i) {
        ListView list = a.findViewById(R.id.dataContextList);
        // Index i is shifted past the headers, so row(a, 0) is the first order.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Answers the gallery pick the screen started with a screenshot file. */
    private static void pickScreenshot(Activity a) throws Exception {
        Uri uri = galleryPicture(a);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The upload pick must be started with request code 102, the code the answer is delivered
        // under.
        assertEquals(102, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private State.Message lastMessage(int userId) {
        List<State.Message> all = backend.messages(userId);
        // Returns null on an empty list, so waits can poll until a message arrives.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void theGodUploadsAResultAndTheBuyerConfirmsWithAComment() throws Exception {
        State.User buyer = backend.addUser("13800000001", "玩家");
        State.User god = backend.addUser("13800000002", "大神");
        State.Order order = backend.addOrder(buyer.id, god.id, 3);

        logIn(god);
        ActivityUseTicketRecord seller = open(true);
        waitUntil("the god's orders", () -> rows(seller) == 1);
        // A new order shows the god the upload-result button. Picking a screenshot moves the order
        // to waiting-for-confirmation with an uploaded picture and sends the buyer a roleUser1
        // message.
        assertEquals("上传战绩", text(row(seller, 0), R.id.orderSure));
        row(seller, 0).findViewById(R.id.orderSure).performClick();
        pickScreenshot(seller);
        waitUntil("the result", () -> order.status == OrderStatus.WAITING_CONFIRM);
        assertTrue(order.godImage.startsWith("http://pic.example/images/"));
        waitUntil("the message", () -> lastMessage(buyer.id) != null);
        assertEquals(UserRole.roleUser1, lastMessage(buyer.id).flag);

        logIn(buyer);
        ActivityUseTicketRecord screen = open(false);
        waitUntil("the buyer's orders", () -> rows(screen) == 1);
        // The buyer can open the uploaded screenshot in a popup before confirming.
        row(screen, 0).findViewById(R.id.playCutImg).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        row(screen, 0).findViewById(R.id.orderSure).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText comment = popup.findViewById(R.id.releaseContent);
        // 101 copies of one character is one over the 100-character limit the toast names. The
        // comment is refused and no 3007 call is recorded.
        comment.setText(new String(new char[101]).replace('\0', '好'));
        popup.findViewById(R.id.btnCommitRelease).performClick();
        assertEquals("请输入少于100个中文字的评价", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall(3007));

        comment.setText("打得好");
        // A short comment with playFail completes the order with result 1. The row then reads as
        // completed, and the god gets a resultGood message.
        popup.findViewById(R.id.playFail).performClick();
        popup.findViewById(R.id.btnCommitRelease).performClick();
        waitUntil("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OrderStatus.COMPLETED, order.status);
        assertEquals("打得好", order.message);
        assertEquals(1, order.result);
        assertEquals("订单完成", text(row(screen, 0), R.id.orderInfo));
        waitUntil("the message", () -> lastMessage(god.id) != null);
        assertEquals(UserRole.resultGood, lastMessage(god.id).flag);
    }

    @Test
    public void sellerRowsAreWordedByStatusAndARefundAfterAnUploadSendsNoScreenshot() throws Exception {
        State.User buyer = backend.addUser("13800000001", "玩家");
        State.User god = backend.addUser("13800000002", "大神");
        State.Order refund = backend.addOrder(buyer.id, god.id, 2);
        refund.status = OrderStatus.PROCESSING;
        backend.addOrder(buyer.id, god.id, 1).status = OrderStatus.SERVICE_CANCELLED;
        backend.addOrder(buyer.id, god.id, 1).status = OrderStatus.SERVICE_COMPLETED;
        State.Order fresh = backend.addOrder(buyer.id, god.id, 1);

        logIn(god);
        ActivityUseTicketRecord screen = open(true);
        // Orders added as refund, cancelled, completed and fresh appear in reverse order: fresh at
        // 0, completed at 1, cancelled at 2 and refund at 3.
        waitUntil("the god's orders", () -> rows(screen) == 4);
        assertEquals("订单完成", text(row(screen, 1), R.id.orderInfo));
        assertEquals("订单已取消", text(row(screen, 2), R.id.orderInfo));

        // The upload on row 0 comes first, so a screenshot has just been sent when the refund
        // follows.
        row(screen, 0).findViewById(R.id.orderSure).performClick();
        pickScreenshot(screen);
        waitUntil("the result", () -> fresh.status == OrderStatus.WAITING_CONFIRM);
        assertEquals("同意退款", text(row(screen, 3), R.id.orderSure));
        // The processing order offers the agree-refund button, and the refund cancels it. The
        // recorded 3008 call must carry no order_godImg, the buyer's ticket total ends at 2 (the
        // count that order was added with), and the buyer gets a roleUser4 message.
        row(screen, 3).findViewById(R.id.orderSure).performClick();
        waitUntil("the refund", () -> refund.status == OrderStatus.CANCELLED);
        assertFalse(backend.lastCall(3008).params.has("order_godImg"));
        assertEquals(2, backend.user(buyer.id).totalTicket);
        waitUntil("the message", () -> lastMessage(buyer.id) != null
                && UserRole.roleUser4.equals(lastMessage(buyer.id).flag));
    }

    @Test
    public void aPickedPictureWithoutAFilePathShowsAnError() {
        State.User god = backend.addUser("13800000002", "大神");
        backend.addOrder(backend.addUser("13800000001", "玩家").id, god.id, 1);
        logIn(god);
        ActivityUseTicketRecord screen = open(true);
        waitUntil("the god's orders", () -> rows(screen) == 1);

        // One cursor has the _data column but no row; the other has a row without that column.
        // Both must end in the picture-error toast with the cursor closed.
        MatrixCursor noRow = new MatrixCursor(new String[] {"_data"});
        MatrixCursor noPath = new MatrixCursor(new String[] {"_display_name"});
        noPath.addRow(new Object[] {"a.png"});
        for (final MatrixCursor cursor : new MatrixCursor[] {noRow, noPath}) {
            // Each pass answers a fresh upload pick with the Uri that galleryAnswer returns for
            // that cursor.
            Uri uri = galleryAnswer(screen, cursor);
            row(screen, 0).findViewById(R.id.orderSure).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals("图片出错", ShadowToast.getTextOfLatestToast());
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void aBuyerCancelsANewOrderOnlyAfterConfirming() {
        State.User buyer = backend.addUser("13800000001", "玩家");
        State.User god = backend.addUser("13800000002", "大神");
        State.Order order = backend.addOrder(buyer.id, god.id, 2);

        logIn(buyer);
        ActivityUseTicketRecord screen = open(false);
        waitUntil("the buyer's orders", () -> rows(screen) == 1);
        // In the buyer's view the row labels the other party as the god and shows his name.
        assertEquals("大神：", text(row(screen, 0), R.id.txtIsExp));
        assertEquals("大神", text(row(screen, 0), R.id.okamiName));
        row(screen, 0).findViewById(R.id.orderSure).performClick();
        // The cancel only goes through once the confirm dialog's positive button is clicked. It
        // moves the order to processing, sends the god a roleGod2 message, and rewords the row to
        // match.
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        waitUntil("the cancel", () -> order.status == OrderStatus.PROCESSING);
        waitUntil("the message", () -> lastMessage(god.id) != null);
        assertEquals(UserRole.roleGod2, lastMessage(god.id).flag);
        assertEquals("订单处理中", text(row(screen, 0), R.id.orderInfo));
    }
}
