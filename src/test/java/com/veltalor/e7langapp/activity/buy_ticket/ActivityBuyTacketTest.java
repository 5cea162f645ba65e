/*
 * Checks the ticket shop against the backend's payment endpoint. openAs() logs in a user who holds
 * a given number of tickets and opens the screen, and choosePack() selects a pack through the grid
 * adapter. A purchase that fails, whether at the payment step or by not reaching the server, must
 * leave the ticket count, the backend's balance and the progress dialog as they were.
 */
package com.veltalor.e7langapp.activity.buy_ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBuyTacketTest extends AppTest {

    /**
     * Tickets are set on the backend record before logging in, so the screen reads the count from
     * the session at startup.
     */
    private ActivityBuyTacket openAs(int tickets) {
        State.User user = backend.addUser("13800000001", "玩家");
        user.totalTicket = tickets;
        logIn(user);
        return Robolectric.buildActivity(ActivityBuyTacket.class).setup().get();
    }

    /**
     * Builds the item view from the adapter and clicks it with that view, so the screen's item
     * listener runs as if the user had tapped it.
     */
    private static void choosePack(ActivityBuyTacket screen, int index) {
        GridView grid = screen.findViewById(R.id.ticketGroup);
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
    }

    @Test
    public void buyingAPackEndsUnpaidAndTheCountStays() {
        ActivityBuyTacket screen = openAs(3);
        TextView count = screen.findViewById(R.id.countRecord);
        // A count of 3 is shown as "3张".
        assertEquals("3张", count.getText().toString());
        screen.findViewById(R.id.btnBuyTicket).performClick();
        assertEquals("请选择要购买的上分券类型", ShadowToast.getTextOfLatestToast());
        // Without a chosen pack, the click stops at the toast and no purchase request is made.
        assertNull(backend.lastCall("/pay/purchase"));

        choosePack(screen, 1);
        Button buy = screen.findViewById(R.id.btnBuyTicket);
        // Pack 1 prices the button at 45.00 yuan and, as the assertions below show, is sent as
        // goods_id 13 with number 8.
        assertEquals("支付:45.00元", buy.getText().toString());
        buy.performClick();
        waitUntil("the payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13", backend.lastCall("/pay/purchase").params.optString("goods_id"));
        assertEquals("8", backend.lastCall("/pay/purchase").params.optString("number"));
        // One purchase is recorded, but the count stays at 3 on screen and on the backend, and the
        // dialog is no longer shown.
        assertEquals(1, backend.purchases().size());
        assertEquals("3张", count.getText().toString());
        assertEquals(3, backend.userByPhone("13800000001").totalTicket);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTransportFailureIsNotTakenForAnOrder() {
        ActivityBuyTacket screen = openAs(3);
        choosePack(screen, 0);
        // Requests now go to a base URL where the connection fails, so the purchase fails before
        // the backend sees it.
        System.setProperty("e7lang.http.base", "http://127.0.0.1:1");
        try {
            screen.findViewById(R.id.btnBuyTicket).performClick();
            waitUntil("the failure", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in the finally block, so a failed wait cannot leave later tests pointing at
            // the dead address.
            System.setProperty("e7lang.http.base", backend.httpBase());
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A request that never arrived must not be recorded as an order.
        assertEquals(0, backend.purchases().size());
    }
}
