/*
 * Covers the room list on the main screen: rows built from backend rooms, platform and must-win
 * filters sent with the list request and kept in preferences, avatar loading into reused rows,
 * joining, full rooms, switching or leaving rooms with the chat service, restoring a kept room,
 * and claiming activity tickets. The list has a header view, so data row r sits at adapter
 * position r + 1 and the helpers shift by one. Each test starts with room state cleared by the
 * @Before method, and waits on backend answers with waitUntil.
 */
package com.veltalor.e7langapp.activity.main.okami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.okami_room.ActivityOkamiRoom;
import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.config.RoomManager;
import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.youme.imsdk.YIMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OkamiFragmentTest extends AppTest {

    private MainActivity main;
    private ListView list;

    @Before
    public void leaveRooms() {
        // Both singletons keep room state across tests; clearing them avoids a restore offer or a
        // leave prompt left by an earlier test.
        OkamiRoomManager.getInstance().reset();
        ImManager.getInstance().setInRoom(false);
    }

    /**
     * Adds a verified god and opens a room on the given platform; must-win rooms get mode 0 and
     * the others mode 1, labelled 排位 and 匹配 in the list.
     */
    private State.User god(String name, int platform, boolean mustWin, int maxUser) {
        State.User god = backend.addUser("", name);
        backend.verifyGod(god.id, name + "的头衔");
        backend.openRoom(god.id, platform, mustWin ? 0 : 1, MetalIds.allFlags(), maxUser, mustWin);
        return god;
    }

    /**
     * Drains startup screens such as the permission request, then waits until the wrapped adapter
     * holds the expected number of rooms.
     */
    private void open(int rooms) {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        list = main.findViewById(R.id.listview_okami);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start
        }
        waitUntil("the rooms", () -> rows() == rooms);
    }

    private int rows() {
        // Counts only the wrapped adapter, so the header view is not counted as a room.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private String text(int row, int id) {
        View view = list.getAdapter().getView(row + 1, null, list).findViewById(id);
        // Hidden labels read as an empty string, which is why the second row's expected text has
        // two spaces where the must-win label would be.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    private void tapRow(int row) {
        list.performItemClick(null, row + 1, 0);
    }

    private Intent startedRoom() {
        waitUntil("the room screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOkamiRoom.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private void pick(int row) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView column = picker.getWindow().getDecorView().findViewWithTag("picker_column_0");
        column.performItemClick(null, row, 0);
        picker.getWindow().getDecorView().findViewWithTag("picker_submit").performClick();
    }

    @Test
    public void theListShowsTheRoomsAndItsFiltersAreSentAndKept() {
        god("阿狸", 1, true, 5);
        god("小乔", 1, false, 3);
        god("妲己", 0, false, 5);
        god("貂蝉", 0, true, 5);
        // Four rooms exist but only the two on platform 1 are listed at first, so that is the
        // initial platform filter.
        open(2);
        assertEquals("阿狸 阿狸的头衔 1/5 包赢 排位", text(0, R.id.okami_name) + " " + text(0, R.id.okami_ranking)
                + " " + text(0, R.id.okami_num) + " " + text(0, R.id.isMaxtWin) + " " + text(0, R.id.isModel));
        assertEquals("小乔 1/3  匹配", text(1, R.id.okami_name) + " " + text(1, R.id.okami_num)
                + " " + text(1, R.id.isMaxtWin) + " " + text(1, R.id.isModel));

        // Tapping a room while logged out opens login for a result (request 1100) instead of
        // joining.
        tapRow(1);
        assertEquals(1100, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Turning on the must-win filter drops the non-must-win room, leaving one row.
        main.findViewById(R.id.okami_must_win).performClick();
        assertEquals(1, rows());

        main.findViewById(R.id.okami_platform).performClick();
        // Switching to platform 0 keeps the must-win filter, so only the must-win room on that
        // platform is shown.
        pick(0);
        waitUntil("the QQ rooms", () -> "貂蝉".equals(text(0, R.id.okami_name)));
        assertEquals(1, rows());
        assertEquals(0, backend.lastCall(ActionCode.action2007).params.optInt("room_platform", -1));
        // The filter is stored as JSON under "roomList" in the "wavexml" preferences, so it
        // survives reopening the screen.
        assertTrue(main.getSharedPreferences("wavexml", Context.MODE_PRIVATE)
                .getString("roomList", "").contains("\"room_platform\":0"));
    }

    @Test
    public void aModeWithoutANameShowsNoModeLabel() {
        State.User god = backend.addUser("", "阿狸");
        backend.verifyGod(god.id, "头衔");
        // Mode 2 has no label, so the mode view is hidden and reads as empty.
        backend.openRoom(god.id, 1, 2, MetalIds.allFlags(), 5, false);
        open(1);
        assertEquals("", text(0, R.id.isModel));
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.okamiIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aReusedRowDropsTheAvatarItsEarlierRoomStillWaitsFor() throws IOException {
        State.User first = god("阿狸", 1, true, 5);
        State.User second = god("小乔", 1, false, 3);
        // Port 0 lets the system pick a free local port; the socket accepts connections but never
        // answers, keeping the second avatar request pending until the block closes it.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            first.header = "http://127.0.0.1:1/a.png"; // refused: answers with the error picture
            second.header = "http://127.0.0.1:" + silent.getLocalPort() + "/b.png"; // never answers
            open(2);
            // Position 1 is the first room; the view is then passed as convertView for position 2,
            // so the same row now belongs to the second room while the first room's request is
            // still open.
            View row = list.getAdapter().getView(1, null, list);
            list.getAdapter().getView(2, row, list); // the row is reused for 小乔
            // A fresh view for the first room must receive the error picture from the refused
            // request.
            View again = list.getAdapter().getView(1, null, list);
            waitUntil("阿狸's answer", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley hands answers out after 100 ms
                return icon(again) == R.mipmap.icon_user_oom_list_def;
            });
            // The reused row keeps its placeholder, since a late answer for the first room must
            // not land in a row now showing the second.
            assertEquals(R.mipmap.icon_upload_head, icon(row));
        }
    }

    @Test
    public void aRowTapJoinsThatRoomAndOpensTheRoomScreenWhileTheHeaderDoesNothing() {
        State.User god = god("阿狸", 1, true, 5);
        State.User other = backend.addUser("", "路人");
        // Seats another user first, so after the join that user holds seat 0 and this user seat 1.
        backend.seatUser(god.id, other.id);
        State.User me = backend.addUser("13800000002", "玩家");
        logIn(me);
        open(1);
        // Position 0 is the header, so this click must send no join request.
        list.performItemClick(null, 0, 0);
        assertNull(backend.lastCall(ActionCode.GOD_ROOM));
        tapRow(0);
        startedRoom();

        State.Call join = backend.lastCall(ActionCode.GOD_ROOM);
        assertEquals(god.id, join.params.optInt("room_id"));
        assertEquals(1, join.params.optInt("room_platform"));
        assertTrue(backend.room(god.id).seats.containsKey(me.id));
        assertEquals("阿狸", OkamiRoomManager.getInstance().getRoomInfo().godName);
        assertEquals("路人", OkamiRoomManager.getInstance().getSeats().get(0).name);
        assertEquals("玩家", OkamiRoomManager.getInstance().getSeats().get(1).name);
    }

    @Test
    public void aFullRoomShowsTheServersWordsAndOpensNothing() {
        // The room allows two, and the god plus one seated user already fill it, so the join is
        // refused with the server's text.
        State.User god = god("小乔", 1, false, 2);
        backend.seatUser(god.id, backend.addUser("", "路人").id);
        logIn(backend.addUser("13800000002", "玩家"));
        open(1);
        tapRow(0);
        waitUntil("the answer", () -> "房间已经满员了".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(RoomManager.getInstance().isInRoom());
    }

    /** The room screen the list started, once the user is in god's chat room. */
    private ActivityOkamiRoom inRoom(State.User god, State.User me) {
        ActivityOkamiRoom room = Robolectric.buildActivity(ActivityOkamiRoom.class, startedRoom()).setup().get();
        // The room screen counts as entered only once the chat service is in a room and lists this
        // user among the members of the room named by the god's id.
        waitUntil("the chat room", () -> ImManager.getInstance().isInRoom()
                && YIMService.getRoomMembers("" + god.id).contains("" + me.id));
        return room;
    }

    @Test
    public void aLeftRoomsChatStaysBehindAndTappingAnotherGodsRoomLeavesTheCurrentOneFirst() {
        State.User first = god("阿狸", 1, true, 5);
        State.User second = god("小乔", 1, false, 3);
        State.User me = backend.addUser("13800000002", "玩家");
        logIn(me);
        open(2);
        tapRow(0);
        ActivityOkamiRoom room = inRoom(first, me);
        // Leaving through the leave button finishes the room screen; the later message check shows
        // the left room's chat is not kept.
        room.findViewById(R.id.roomLeave).performClick();
        waitUntil("leaving", room::isFinishing);

        tapRow(1);
        // Backing out of the second room keeps it, so its single message naming the second god
        // remains held.
        inRoom(second, me).onBackPressed();
        assertEquals(1, OkamiRoomManager.getInstance().getMessages().size());
        assertTrue(OkamiRoomManager.getInstance().getMessages().get(0).content.contains("小乔"));

        tapRow(0);
        // Tapping another god's room while still in one asks first; confirming sends action2004
        // for the current room before joining the new one.
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        inRoom(first, me);
        assertEquals(second.id, backend.lastCall(ActionCode.action2004).params.optInt("room_id"));
        assertFalse(backend.room(second.id).seats.containsKey(me.id));
        // Leaving must also drop the user from the second room's chat members, not only from its
        // seats.
        assertFalse(YIMService.getRoomMembers("" + second.id).contains("" + me.id));
        assertTrue(backend.room(first.id).seats.containsKey(me.id));
        assertEquals("阿狸", OkamiRoomManager.getInstance().getRoomInfo().godName);
    }

    @Test
    public void aKeptRoomIsOfferedAndCancelLeavesItOnTheServer() {
        State.User god = god("阿狸", 1, true, 5);
        State.User me = backend.addUser("13800000002", "玩家");
        logIn(me);
        open(1);
        list.performItemClick(null, 0, 0);
        assertNull(backend.lastCall(ActionCode.GOD_ROOM));
        tapRow(0);
        startedRoom();

        // A new main screen finds the kept room and offers to restore it.
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("恢复到上次的房间么？", ((TextView) offer.findViewById(R.id.dialogmessage)).getText().toString());
        // Declining the offer sends a leave, so the user's seat disappears from the backend room
        // and the room manager reports no room.
        offer.findViewById(R.id.negativebutton).performClick();
        waitUntil("the leave", () -> !backend.room(god.id).seats.containsKey(me.id));
        assertFalse(RoomManager.getInstance().isInRoom());
    }

    @Test
    public void activityTicketsAreGrantedOncePerPhone() {
        // The activity is worth 5 tickets; the user starts at 0, so one claim brings both totals
        // to 5.
        backend.addActivity("1", 5);
        State.User me = backend.addUser("13800000002", "玩家");
        logIn(me);
        open(0);
        // The first claim succeeds and the second is refused, so the total must not reach 10.
        for (String answer : new String[]{"领取成功", "您已经领取过了"}) {
            main.findViewById(R.id.image_okami_ad).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.getTicketImage).performClick();
            waitUntil("the claim", () -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(5, backend.user(me.id).totalTicket);
        assertEquals(5, UserManager.getInstance().getInfo().totalTicket);
    }
}
