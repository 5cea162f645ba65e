/*
 * Covers the My tab for a logged-in user: its header fields filled from the backend user, its list
 * rows and the screens they open, and the redeem-code dialog with its result text and ticket
 * totals. openMyTab sets the backend user's ticket count, opens the tab and waits until that count
 * shows and call 1006 has been made; the other helpers read text views, tap list rows and drive
 * the redeem dialog. The user and activity fields are set per test by openMyTab and the test body,
 * so helpers work only after it has run.
 */
package com.veltalor.e7langapp.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.about_as.ActivityAboutAs;
import com.veltalor.e7langapp.activity.buy_ticket.ActivityBuyTacket;
import com.veltalor.e7langapp.activity.login.ActivityLogin;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.okami_info.ActivityOkamiInfo;
import com.veltalor.e7langapp.activity.set.ActivitySet;
import com.veltalor.e7langapp.activity.use_ticket_recurd.ActivityUseTicketRecord;
import com.veltalor.e7langapp.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends AppTest {

    /**
     * Set by openMyTab and reused by the helpers, so they always act on the most recently opened
     * activity.
     */
    private MainActivity main;
    private State.User user;

    /** The logged-in user opens the My tab and waits until the replacement's ticket count shows. */
    private void openMyTab(int tickets) {
        // Writes the ticket count on the backend user before the activity exists, so the first
        // data load already returns it.
        user.totalTicket = tickets;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        // The view is null until the fragment is inflated, hence the null check; the tab counts as
        // loaded only once the count matches and call 1006 is on record.
        waitUntil("the user's data", () -> main.findViewById(R.id.myOkamiNum) != null
                && (tickets + "").equals(text(R.id.myOkamiNum)) && backend.lastCall(1006) != null);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent clickRow(int position) {
        ListView list = main.findViewById(R.id.my_listview);
        // Passes the child view at that position, which is null unless the list has laid out that
        // many rows, and pops whatever screen the click started.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private Dialog redeem(String code) {
        // Row 2 is the redeem-code row; the entered code is submitted with the dialog's positive
        // button and the dialog is returned so its result text can be read.
        clickRow(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.changeCode)).setText(code);
        dialog.findViewById(R.id.positivebutton).performClick();
        return dialog;
    }

    @Test
    public void theTabShowsTheUsersDataAndItsRowsOpenTheirScreens() {
        State.User buyer = backend.addUser("13800000009", "买家");
        user = backend.addUser("13800000001", "小明");
        logIn(user);
        user.city = "福建 福州";
        user.gender = 1;
        user.header = "http://pic.example/a.png";
        backend.setIncomes(user.id, 30, 5.5);
        backend.verifyGod(user.id, "王者");
        // Three orders from the buyer carry evaluations 1, 1 and 2; the tab is expected to show
        // 67%, two of three rounded.
        for (int evaluation : new int[]{1, 1, 2}) {
            backend.addOrder(buyer.id, user.id, 1).evaluation = evaluation;
        }
        openMyTab(7);
        waitUntil("the evaluations", () -> "67%".equals(text(R.id.textEvaluate)));

        assertEquals("小明", text(R.id.myName));
        assertEquals("福建 福州", text(R.id.myInfo));
        // Gender 1 is expected to leave the gender checkbox unchecked, and the verified god title
        // checks the good icon.
        assertFalse(((CheckBox) main.findViewById(R.id.cbGender)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.isGoodIcon)).isChecked());
        assertEquals("15.5", text(R.id.myMoneyCount));
        // The avatar view is tagged with its URL, which is how the test sees which picture was
        // asked for without loading it.
        assertEquals(user.header, main.findViewById(R.id.myIcon).getTag());
        main.findViewById(R.id.myIcon).performClick();
        assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        ListView list = main.findViewById(R.id.my_listview);
        String[] titles = {"订单记录", "购买大神券", "输入兑换码", "关于我们", "设置"};
        for (int i = 0; i < titles.length; i++) {
            // Builds each row straight from the adapter so titles are checked without layout; the
            // order fixes the positions clickRow uses.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.itemName)).getText());
        }
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("大神券有买有送！", ((TextView) row.findViewById(R.id.itemIntro)).getText());

        main.findViewById(R.id.goodEvaluate).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOkamiInfo.class.getName(), page.getComponent().getClassName());
        assertEquals("小明", page.getStringExtra("name"));
        assertEquals(user.header, page.getStringExtra("header"));
        assertEquals("王者", page.getStringExtra("title"));
        assertEquals(user.id, page.getIntExtra("okamiId", 0));

        assertEquals(ActivityUseTicketRecord.class.getName(), clickRow(0).getComponent().getClassName());
        assertEquals(ActivityBuyTacket.class.getName(), clickRow(1).getComponent().getClassName());
        assertEquals(ActivityAboutAs.class.getName(), clickRow(3).getComponent().getClassName());
        Intent settings = clickRow(4);
        assertEquals(ActivitySet.class.getName(), settings.getComponent().getClassName());
        // A RESULT_OK from settings is expected to return the main screen to the room tab.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_okami)).isChecked());
    }

    @Test
    public void aRedeemCodeAddsItsTicketsOnce() {
        backend.addRedeemCode("E7-2024", 5);
        user = backend.addUser("13800000001", "小明");
        logIn(user);
        // Starts at 8 tickets; the code is worth 5, so a successful redeem must show and store 13.
        openMyTab(8);

        Dialog dialog = redeem("E7-2024");
        TextView result = dialog.findViewById(R.id.changeTicketResult);
        waitUntil("the redeem answer", () -> result.getText().length() > 0);
        assertEquals("恭喜你，兑换成功。", result.getText().toString());
        assertEquals("13", text(R.id.myOkamiNum));
        assertEquals(13, backend.user(user.id).totalTicket);

        // A second tap on the positive button after the result closes the dialog instead of
        // submitting again.
        dialog.findViewById(R.id.positivebutton).performClick();
        assertFalse(dialog.isShowing());
        // Redeeming the same code again is refused by the server and leaves the total at 13.
        TextView again = redeem("E7-2024").findViewById(R.id.changeTicketResult);
        waitUntil("the second answer", () -> again.getText().length() > 0);
        assertEquals("兑换码无效或已被使用", again.getText().toString());
        assertEquals(13, backend.user(user.id).totalTicket);
    }

    @Test
    public void anEmptyCodeSendsNothingAndAnExpiredSessionOpensLogin() {
        user = backend.addUser("13800000001", "小明");
        logIn(user);
        openMyTab(3);

        // A code of only spaces is rejected locally with a toast and never sent to
        // /push/get_ticket.
        redeem("  ");
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall("/push/get_ticket"));

        ShadowDialog.getLatestDialog().dismiss();
        // Changes the backend user's token after login, so the next request goes out with a token
        // the server does not hold; its answer must lead to the login screen.
        user.token = 42;
        redeem("E7-2024");
        waitUntil("the redeem answer", () -> backend.lastCall("/push/get_ticket") != null);
        waitUntil("the login screen", () -> {
            Intent next = shadowOf(main.getApplication()).peekNextStartedActivity();
            return next != null && ActivityLogin.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
