/*
 * Drives the withdrawals screen against the AppTest backend. Each test adds a user, sets its
 * incomes, logs it in and waits for the wallet to show before it types an amount and taps the
 * withdraw button. The tests cover the checks on the amount and on the bound phone, the Alipay
 * account dialog and the SMS dialog that follows it, and the history screen reached from the
 * detail button. Toasts and dialogs are read through Robolectric shadows, and waitUntil polls
 * until an answer from the backend has shown on screen.
 */
package com.veltalor.e7langapp.activity.with_drawals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.bind_phone.ActivityBindPhone;
import com.veltalor.e7langapp.activity.with_drawals_detail.ActivityWithDrawalsDetail;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.user2.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityWithdrawalsTest extends AppTest {

    private static final String PHONE = "13800000002";

    /**
     * Opens the screen and blocks until canWidthMoney shows the given text, so that later clicks
     * act on a loaded wallet. Ticket and gift incomes of 300 and 0 show as 280.00 here, and so do
     * 250 and 50.
     */
    private ActivityWithdrawals openLoaded(String withdrawable) {
        ActivityWithdrawals screen = Robolectric.buildActivity(ActivityWithdrawals.class).setup().get();
        waitUntil("the wallet", () -> withdrawable.equals(text(screen.findViewById(R.id.canWidthMoney))));
        return screen;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Types the amount and taps the withdraw button. The checks run on the click, so a refused
     * amount leaves its toast as the latest one.
     */
    private static void withdraw(ActivityWithdrawals screen, String amount) {
        ((EditText) screen.findViewById(R.id.howMuchMoney)).setText(amount);
        screen.findViewById(R.id.btnWidthMoney).performClick();
    }

    @Test
    public void withdrawingIsHeldPendingAndShowsInTheHistory() {
        State.User god = backend.addUser(PHONE, "大神");
        god.aliAccount = "pay@example.com";
        backend.setIncomes(god.id, 300, 0);
        logIn(god);
        ActivityWithdrawals screen = openLoaded("280.00");

        // 50 is under the 100 minimum named in the toast, so it is refused on the screen.
        withdraw(screen, "50");
        assertEquals("请输入大于最小提现金额100元", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "150");
        waitUntil("the request", () -> "申请完成，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The shown balance drops by the amount, 280 - 150 = 130, and is now printed without two
        // decimals. The backend takes the 150 out of the 300 ticket income.
        assertEquals("130.0", text(screen.findViewById(R.id.canWidthMoney)));
        assertEquals(1, backend.withdrawals().size());
        assertEquals(150, god.ticketIncome, 0.001);

        // The detail button only starts the history activity. The test builds that activity from
        // the captured intent because Robolectric does not start it by itself.
        screen.findViewById(R.id.btn_detail).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        ActivityWithDrawalsDetail history = Robolectric.buildActivity(ActivityWithDrawalsDetail.class, started)
                .setup().get();
        ListView list = history.findViewById(R.id.dataContextList);
        // Header and footer views are subtracted, so a count of one means exactly the one
        // withdrawal row.
        waitUntil("the history", () -> list.getAdapter().getCount()
                - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("150.0", text(row.findViewById(R.id.itemMoney)));
        assertEquals("支付宝", text(row.findViewById(R.id.itemPlathform)));
        assertEquals("处理中", text(row.findViewById(R.id.itemState)));
    }

    @Test
    public void theChecksStopABadAmountAndAMissingPhone() {
        // An empty phone number sends the user to ActivityBindPhone instead of withdrawing.
        State.User god = backend.addUser("", "大神");
        god.aliAccount = "pay@example.com";
        backend.setIncomes(god.id, 250, 50);
        logIn(god);
        ActivityWithdrawals screen = openLoaded("280.00");

        withdraw(screen, "");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // The checks come in order: empty, not a number, more than the 280 that can be withdrawn,
        // then the bound phone. 281 is one over the limit.
        withdraw(screen, "abc");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "281");
        assertEquals("请输入小于可提现的金额", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "150");
        assertEquals(ActivityBindPhone.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // No call 3014 reached the backend, and the logged-in user's incomes stay as they were.
        assertNull(backend.lastCall(3014));

        assertEquals(250, UserManager.getInstance().getInfo().ticketIncome, 0);
        assertEquals(50, UserManager.getInstance().getInfo().giftIncome, 0);
    }

    @Test
    public void withoutAnAlipayAccountItIsBoundWithTheSmsCodeAndTheWithdrawalGoesOn() {
        State.User god = backend.addUser(PHONE, "大神");
        backend.setIncomes(god.id, 300, 0);
        logIn(god);
        ActivityWithdrawals screen = openLoaded("280.00");

        withdraw(screen, "150");
        // With no Alipay account, the click shows a toast and opens the account dialog instead of
        // sending the request.
        assertEquals("绑定支付宝", ShadowToast.getTextOfLatestToast());
        Dialog account = ShadowDialog.getLatestDialog();
        ((EditText) account.findViewById(R.id.userZFBNum)).setText("pay@example.com");
        ((EditText) account.findViewById(R.id.userZFBName)).setText("张三");
        account.findViewById(R.id.positivebutton).performClick();

        // Confirming the account opens a second dialog that shows the user's phone. The withdrawal
        // goes on only after the SMS code is confirmed there.
        Dialog verify = ShadowDialog.getLatestDialog();
        assertEquals(PHONE, text(verify.findViewById(R.id.phone)));
        verify.findViewById(R.id.btnGetCode).performClick();
        // btnGetCode asks the backend for a code, which the test reads back with smsCode.
        waitUntil("the SMS code", () -> backend.smsCode(PHONE) != null);
        ((EditText) verify.findViewById(R.id.phoneCode)).setText(backend.smsCode(PHONE));
        verify.findViewById(R.id.positivebutton).performClick();

        waitUntil("the request", () -> "申请完成，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pay@example.com", god.aliAccount);
        assertEquals("张三", god.realName);
        assertEquals(1, backend.withdrawals().size());
        assertEquals("(pay@example.com)", text(screen.findViewById(R.id.textZFBNum)));
    }

    @Test
    public void changingTheAlipayAccountWithdrawsNothing() {
        State.User god = backend.addUser(PHONE, "大神");
        god.aliAccount = "old@example.com";
        backend.setIncomes(god.id, 300, 0);
        logIn(god);
        ActivityWithdrawals screen = openLoaded("280.00");

        // changeZFBNum opens the same two dialogs, but confirming them only binds the new account.
        screen.findViewById(R.id.changeZFBNum).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        ((EditText) account.findViewById(R.id.userZFBNum)).setText("new@example.com");
        ((EditText) account.findViewById(R.id.userZFBName)).setText("张三");
        account.findViewById(R.id.positivebutton).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.findViewById(R.id.btnGetCode).performClick();
        waitUntil("the SMS code", () -> backend.smsCode(PHONE) != null);
        ((EditText) verify.findViewById(R.id.phoneCode)).setText(backend.smsCode(PHONE));
        verify.findViewById(R.id.positivebutton).performClick();

        waitUntil("the bind", () -> "(new@example.com)".equals(text(screen.findViewById(R.id.textZFBNum))));
        assertEquals("new@example.com", god.aliAccount);
        // The verify dialog is closed after the bind, and no withdrawal call was made.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(backend.lastCall(3014));
    }
}
