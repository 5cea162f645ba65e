/*
 * Drives ActivityNotifictionSystem opened with type 1 against the backend replacement. It checks
 * paging by tens, the end-of-list footer, a refresh back to the first page, and that a failed
 * answer clears the refresh and load-more indicators. Each case seeds messages and opens the
 * screen through open. It then alternates AutoListView calls (startLoadMore, or setRefreshing
 * followed by notifyRefresh) with waitUntil polls on rows, because every page arrives
 * asynchronously. The pull header sits at adapter position 0 and the footer at the last position.
 */
package com.veltalor.e7langapp.activity.notification.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.myview.AutoListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest extends AppTest {

    /**
     * Logs in before the activity is built, so the requests it sends during setup carry this
     * user's session.
     */
    private AutoListView open(State.User user) {
        logIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNotifictionSystem.class);
        intent.putExtra("type", 1);
        return (AutoListView) Robolectric.buildActivity(ActivityNotifictionSystem.class, intent)
                .setup().get().findViewById(R.id.autoList);
    }

    /**
     * Counts message rows only. For example, after all three pages getCount includes the pull
     * header and the footer, so 25 minus 1 minus 1 gives 23.
     */
    private static int rows(AutoListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A view of the footer (last) or the pull header (first). */
    private static View part(AutoListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void pagesOfTenUntilTheEndSaysNoMore() {
        State.User user = backend.addUser("13800000002", "玩家");
        // 23 type-1 messages split into pages of 10, 10 and 3. The single type-2 message must
        // never be listed, which the final count of exactly 23 confirms.
        for (int i = 1; i <= 23; i++) backend.addMessage(user.id, 1, "系统消息" + i, "内容" + i, "");
        backend.addMessage(user.id, 2, "交易", "不是系统消息", "");
        AutoListView list = open(user);

        waitUntil("the first page", () -> rows(list) == 10);
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.itemName);
        // Position 1 is the first message under the pull header, and it is the last one added,
        // number 23, so newer messages come first.
        assertEquals("系统消息23", title.getText().toString());
        list.startLoadMore();
        waitUntil("the second page", () -> rows(list) == 20);
        list.startLoadMore();
        waitUntil("the last page", () -> rows(list) == 23);
        // After the short last page, the footer at the adapter's last position shows its loadFull
        // view.
        View loadFull = part(list, list.getCount() - 1, R.id.loadFull);
        assertEquals(View.VISIBLE, loadFull.getVisibility());
        assertEquals("已加载全部", ((TextView) loadFull).getText().toString());

        // A refresh reloads from the first page, so the count drops from 23 back to 10.
        list.setRefreshing();
        list.notifyRefresh();
        waitUntil("the refresh", () -> rows(list) == 10);
    }

    @Test
    public void aFailedAnswerEndsTheRefreshAndTheLoadMore() {
        State.User user = backend.addUser("13800000002", "玩家");
        backend.addMessage(user.id, 1, "系统消息", "内容", "");
        AutoListView list = open(user);
        waitUntil("the first answer", () -> rows(list) == 1);
        // The token kept on the backend no longer matches the app's session, so every later answer
        // fails while the list still holds its one row.
        user.token++; // the session ends on the server: the next answer fails

        list.setRefreshing();
        list.notifyRefresh();
        // Checked right after the call, before any answer is handled, so the later wait proves
        // that the failure path is what hides the indicator again.
        assertEquals(View.VISIBLE, part(list, 0, R.id.refreshing).getVisibility());
        waitUntil("the refresh to end", () -> part(list, 0, R.id.refreshing).getVisibility() == View.GONE);

        list.startLoadMore();
        assertEquals(View.VISIBLE, part(list, list.getCount() - 1, R.id.loading).getVisibility());
        waitUntil("the load-more to end", () -> part(list, list.getCount() - 1, R.id.loading).getVisibility() == View.GONE);
    }
}
