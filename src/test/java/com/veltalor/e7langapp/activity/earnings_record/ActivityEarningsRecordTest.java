/*
 * Checks the earnings list for a god user. The backend holds orders between a buyer and the god,
 * and only the completed order appears as a row. The row shows the god's share in yuan and fen,
 * and the withdraw button opens ActivityWithdrawals. onlyRow() waits for exactly one data row and
 * builds its view through the adapter.
 */
package com.veltalor.e7langapp.activity.earnings_record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.with_drawals.ActivityWithdrawals;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.constants.OrderStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityEarningsRecordTest extends AppTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The screen's one earnings row, once it has loaded. */
    private static View onlyRow(ActivityEarningsRecord screen) {
        ListView list = screen.findViewById(R.id.dataContextList);
        // Header and footer views are subtracted, so the count covers data rows only.
        waitUntil("the earnings", () -> list.getAdapter().getCount()
                - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first data row sits right after the headers, so its adapter position equals the
        // header count.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void theGodsCompletedOrdersShowWithHisShareAndLeadToWithdrawing() {
        State.User buyer = backend.addUser("13800000001", "玩家");
        State.User god = backend.addUser("13800000002", "大神");
        // Only this order is marked completed. The second order keeps its default status and must
        // not be listed, so the list holds one row.
        State.Order earned = backend.addOrder(buyer.id, god.id, 5);
        earned.status = OrderStatus.COMPLETED;
        backend.addOrder(buyer.id, god.id, 2);
        logIn(god);

        ActivityEarningsRecord screen = Robolectric.buildActivity(ActivityEarningsRecord.class).setup().get();
        View row = onlyRow(screen);
        assertEquals("订单号：" + earned.id, text(row, R.id.orderId));
        assertEquals("大神券5张", text(row, R.id.orderName));
        // A 5-ticket order shows 21.0 yuan of income, which is 4.2 per ticket.
        assertEquals("收入：21.0元", text(row, R.id.orderEavning));

        screen.findViewById(R.id.withDrawals).performClick();
        assertEquals(ActivityWithdrawals.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theShareIsShownInYuanAndFen() {
        State.User god = backend.addUser("13800000002", "大神");
        backend.addOrder(backend.addUser("13800000001", "玩家").id, god.id, 1).status = OrderStatus.COMPLETED;
        logIn(god);

        ActivityEarningsRecord screen = Robolectric.buildActivity(ActivityEarningsRecord.class).setup().get();
        View row = onlyRow(screen);
        // A single ticket gives 4.2, which shows the fractional part is kept rather than rounded
        // to whole yuan.
        assertEquals("收入：4.2元", text(row, R.id.orderEavning));
    }
}
