/*
 * Runs ActivityOkamiRoom under Robolectric with one logged-in user. The other side is scripted
 * through the backend replacement and through extra YIMService clients that join the god's IM
 * room. Before each case, the OkamiRoomManager and ImManager singletons and the lifecycle counter
 * are reset. god and seated then create the users and the room, and enter fills the manager with
 * room info, one gold rank and one gift before building the screen and waiting for its IM join.
 * Control messages are texts wrapped in CONTROL_OPEN and CONTROL_CLOSE around a code, a colon and
 * a value. After each case, waitForRequests drains the request executor.
 */
package com.veltalor.e7langapp.activity.okami_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.activity_pop_toroom.ActivityNotiDialogToRoom;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.okami_info.ActivityOkamiInfo;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.activity.okami_room.model.RoomRank;
import com.veltalor.e7langapp.lifecycle.AppLifecycleCallbacks;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.messaging.PrefsHelper;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.youme.imsdk.YIMMessage;
import com.youme.imsdk.YIMMessageBodyText;
import com.youme.imsdk.YIMService;
import com.youme.voiceengine.api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The room screen: a god's room opened from the My tab, chat through the IM stand-in, the god's
 * controls, the visitor's leave, tickets and gifts, join/leave notices. The app is one user; the
 * other is played through the backend replacement and an IM stand-in client.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOkamiRoomTest extends AppTest {

    /**
     * Expected control texts are built as open marker, code, colon, value, close marker; for
     * example, kicking user 5 is the open marker, 1:5, then the close marker. The cases use code 0
     * for a closed room, 1 for a kick and 4 for a payment line.
     */
    private static final String CONTROL_OPEN = "#$%^&*(", CONTROL_CLOSE = ")*&^%$#";

    /**
     * Kept so a case can drive the screen's lifecycle later, as the notice case does with pause
     * and stop.
     */
    private ActivityController<ActivityOkamiRoom> controller;

    @Before
    public void clearRoomState() throws Exception {
        OkamiRoomManager.getInstance().reset();
        OkamiRoomManager.getInstance().setSilent(false);
        OkamiRoomManager.getInstance().setItems(new ArrayList<RoomItem>());
        OkamiRoomManager.getInstance().setRankings(new ArrayList<RoomRank>());
        ImManager.getInstance().setInRoom(false);
        // startedCount is private, so it is zeroed by reflection; otherwise its value from an
        // earlier case would carry into this one.
        Field started = AppLifecycleCallbacks.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(AppLifecycleCallbacks.getInstance(), 0);
    }

    /**
     * A case's answers land in that case: one still on its way would reach the next case's room,
     * whose user ids are the same, and change its seats.
     */
    @After
    public void finishRequests() {
        waitForRequests();
    }

    // ---- helpers

    /** Runs the main looper until every request the app has sent is answered and handled. */
    private static void waitForRequests() {
        // getActiveCount counts workers busy on a request, and waitUntil runs the main looper
        // between checks so the answers they post back are handled.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) SocketExecutor.getInstance().getExecutor();
        waitUntil("the app's requests", () -> requests.getActiveCount() == 0);
    }

    /**
     * mustWin is passed through to openRoom. The 5 is the maximum that later shows in the count,
     * as in 2/5.
     */
    private State.User god(boolean mustWin) {
        State.User god = backend.addUser("13800000001", "大神");
        backend.verifyGod(god.id, "王者");
        backend.openRoom(god.id, 0, 0, MetalIds.allFlags(), 5, mustWin);
        return god;
    }

    /**
     * Visitors get an empty phone number and a ticket balance written straight into the backend
     * state, then a seat in the god's room.
     */
    private State.User seated(State.User god, String name, int tickets) {
        State.User user = backend.addUser("", name);
        user.totalTicket = tickets;
        backend.seatUser(god.id, user.id);
        return user;
    }

    /** Another member of the god's IM room, played by the test. */
    private YIMService im(State.User user, State.User god) {
        // Each call creates a separate client, so the god and a visitor can both be played at
        // once. Ids are turned into strings in the same form getRoomMembers is queried with.
        YIMService client = YIMService.newClient();
        client.login("" + user.id, "123456", "");
        client.joinChatRoom("" + god.id);
        return client;
    }

    /** The room as the join leaves it in OkamiRoomManager (gold at 2 a round, one gift), then the screen. */
    private ActivityOkamiRoom enter(State.User god) {
        // Copies the backend room's maximum and mustWin into a RoomInfo. isGod compares the
        // logged-in id with the god's, so the same helper serves both god and visitor cases. All
        // of this is set before buildActivity.
        State.Room room = backend.room(god.id);
        RoomInfo info = new RoomInfo();
        info.godId = god.id;
        info.godName = god.name;
        info.maxCount = room.maxUser;
        info.mustWin = room.mustWin;
        info.isGod = UserManager.getInstance().getUserId() == god.id;
        OkamiRoomManager.getInstance().setRoomInfo(info);
        RoomRank gold = new RoomRank();
        gold.level = MetalIds.gold;
        // The single gold rank at 2 tickets makes every ticket case cost 2: a balance of 5 drops
        // to 3, and a balance of 1 is too few.
        gold.ticket = 2;
        OkamiRoomManager.getInstance().setRankings(Collections.singletonList(gold));
        RoomItem rose = new RoomItem();
        rose.itemId = 7;
        rose.itemName = "玫瑰";
        rose.iconUrl = "";
        // The rose's id 7 is the goodsId the gift case later finds on the backend purchase.
        OkamiRoomManager.getInstance().setItems(new ArrayList<>(Collections.singletonList(rose)));
        controller = Robolectric.buildActivity(ActivityOkamiRoom.class).setup();
        final String me = "" + UserManager.getInstance().getUserId();
        // Entering counts as done only once the app's user is listed in the god's IM room, so chat
        // sent after this point reaches it.
        waitUntil("the IM room", () -> YIMService.getRoomMembers("" + god.id).contains(me));
        return controller.get();
    }

    /** The text of view id in the row the list shows at position (-1: the last row). */
    private static String row(AdapterView<?> list, int position, int id) {
        // -1 maps to getCount() - 1; for example, with 3 rows it reads position 2.
        if (position < 0) position = list.getAdapter().getCount() - 1;
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The window added last (a popup), laid out. */
    private static View window() {
        // Idling 100 ms of looper time lets a popup that was just requested attach and lay out.
        // The last root name is then taken as the newest window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first in child order, so the first view of the type wins, such as the
        // menu ListView inside the seat popup.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapRow(AdapterView<?> list, int position) {
        // Clicks the item without a row view, passing the position as the id as well.
        list.performItemClick(null, position, position);
    }

    /** Seat menu of the seat at position, then its entry with this title. */
    private void seatMenu(ActivityOkamiRoom room, int position, String title) {
        // The tap opens the seat popup. Its entries are matched by the text in R.id.item_img, and
        // a missing title fails the case rather than doing nothing.
        tapRow((GridView) room.findViewById(R.id.roomSeats), position);
        ListView menu = find(window(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(row(menu, i, R.id.item_img))) {
                tapRow(menu, i);
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    private static String text(YIMMessage message) {
        // The cast assumes a text body; every message read this way in these cases was sent as
        // text.
        return ((YIMMessageBodyText) message.getMessageBody()).getMessageContent();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.roomInput)).setText(text);
    }

    /** The ticket dialog: pick the first rank (unless rank is false), then 确定. */
    private static void payTickets(boolean rank) {
        // Acts on whichever dialog opened last, so it must follow the tap that shows the ticket
        // dialog. Calling it twice reuses that same dialog, as the case that tries without a rank
        // and then with one does.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (rank) tapRow((ListView) dialog.findViewById(R.id.ticketLevels), 0);
        dialog.findViewById(R.id.ticketSure).performClick();
    }

    private static String tickets(Activity room) {
        return ((TextView) room.findViewById(R.id.roomTickets)).getText().toString();
    }

    // ---- the god

    @Test
    public void aGodOpensARoomFromTheMyTabAndAJoiningVisitorTakesASeat() {
        State.User god = backend.addUser("13800000001", "大神");
        backend.verifyGod(god.id, "王者");
        logIn(god);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        // The open-room button is used only after the profile reports auditState 1, which the
        // verified god reaches once its profile answer arrives.
        waitUntil("the god's profile", () -> UserManager.getInstance().getInfo().auditState == 1);
        main.findViewById(R.id.my_open_room).performClick();
        View popup = window();
        popup.findViewById(R.id.toMyRoom).performClick();
        // Trying without a rank only toasts. second_002 then picks the rank the backend records as
        // gold.
        assertEquals("请选择段位", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.second_002).performClick();
        popup.findViewById(R.id.toMyRoom).performClick();
        waitUntil("the room", () -> backend.room(god.id) != null);
        Intent opened = null;
        // Other activities can be started before the room screen, so started intents are drained
        // until one names ActivityOkamiRoom; intents without a component are skipped.
        while (opened == null) {
            waitUntil("the room screen", () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next.getComponent() != null
                    && next.getComponent().getClassName().equals(ActivityOkamiRoom.class.getName())) opened = next;
        }
        assertEquals(MetalIds.gold, backend.room(god.id).level);
        assertTrue(opened.getBooleanExtra("okamiopen", false));

        // Robolectric only records the start, so the screen is built here from the captured
        // intent, which carries okamiopen.
        ActivityOkamiRoom room = Robolectric.buildActivity(ActivityOkamiRoom.class, opened).setup().get();
        assertEquals("大神", ((TextView) room.findViewById(R.id.roomGodName)).getText().toString());
        waitUntil("the IM room", () -> YIMService.getRoomMembers("" + god.id).contains("" + god.id));
        waitForRequests(); // the room's first seat refresh: a user seated before it gets no welcome
        State.User visitor = seated(god, "玩家", 0);
        im(visitor, god);
        GridView seats = (GridView) room.findViewById(R.id.roomSeats);
        waitUntil("the visitor's seat", () -> row(seats, 0, R.id.userName).equals("玩家"));
        // 2/5 counts the god and the one visitor against the room's 5 places.
        assertEquals("2/5", ((TextView) room.findViewById(R.id.roomCount)).getText().toString());
        ListView chat = room.findViewById(R.id.roomChat);
        waitUntil("the welcome", () -> chat.getAdapter().getCount() > 0);
        assertEquals("欢迎 玩家 加入房间", row(chat, -1, R.id.sysInfo));
    }

    @Test
    public void theGodStartsThenClosesTheGame() {
        State.User god = god(false);
        logIn(god);
        ActivityOkamiRoom room = enter(god);
        Button game = (Button) room.findViewById(R.id.roomGame);
        assertEquals("开始游戏", game.getText().toString());

        // The button text changes asynchronously, so it is waited on before the backend's playing
        // flag is asserted.
        game.performClick();
        waitUntil("the game started", () -> "关闭游戏".equals(game.getText().toString()));
        assertTrue(backend.room(god.id).playing);
        game.performClick();
        waitUntil("the game closed", () -> "开始游戏".equals(game.getText().toString()));
        assertFalse(backend.room(god.id).playing);
    }

    @Test
    public void theGodAsksASeatUserOut() {
        State.User god = god(false);
        State.User visitor = seated(god, "玩家", 0);
        YIMService visitorIm = im(visitor, god);
        logIn(god);
        ActivityOkamiRoom room = enter(god);
        GridView seats = (GridView) room.findViewById(R.id.roomSeats);
        waitUntil("the seats", () -> row(seats, 0, R.id.userName).equals("玩家"));

        // The visitor receives exactly one control message, code 1 with its own id, and the
        // backend seat list ends up empty.
        seatMenu(room, 0, "请出房间");
        waitUntil("the kick", () -> visitorIm.getReceivedMessages().size() == 1);
        assertEquals(CONTROL_OPEN + "1:" + visitor.id + CONTROL_CLOSE, text(visitorIm.getReceivedMessages().get(0)));
        assertTrue(backend.room(god.id).seats.isEmpty());
    }

    @Test
    public void theGodClosesTheRoomAndEveryoneLeaves() {
        State.User god = god(false);
        YIMService visitorIm = im(seated(god, "玩家", 0), god);
        logIn(god);
        ActivityOkamiRoom room = enter(god);

        // For the god, leaving closes the whole room: the backend room is marked closed, visitors
        // receive code 0 with the god's id, and the god leaves the IM room.
        room.findViewById(R.id.roomLeave).performClick();
        waitUntil("the room closed", room::isFinishing);
        assertFalse(backend.room(god.id).open);
        assertEquals(CONTROL_OPEN + "0:" + god.id + CONTROL_CLOSE, text(visitorIm.getReceivedMessages().get(0)));
        assertFalse(YIMService.getRoomMembers("" + god.id).contains("" + god.id));
    }

    @Test
    public void joinAndLeaveNoticesShowInTheChatAndInTheBackgroundAsANotification() {
        State.User god = god(false);
        logIn(god);
        ActivityOkamiRoom room = enter(god);
        ListView chat = (ListView) room.findViewById(R.id.roomChat);
        waitForRequests(); // the room's first seat refresh
        YIMService visitorIm = im(seated(god, "玩家", 0), god);
        waitUntil("the join notice", () -> chat.getAdapter().getCount() == 1);
        // The join notice also starts ActivityNotiDialogToRoom from the application context, which
        // on Android requires FLAG_ACTIVITY_NEW_TASK.
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityNotiDialogToRoom.class.getName(), dialog.getComponent().getClassName());
        assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With the screen paused and stopped, the leave notice still reaches the chat and also
        // posts exactly one system notification.
        controller.pause().stop();
        visitorIm.leaveCharRoom("" + god.id);
        waitUntil("the leave notice", () -> chat.getAdapter().getCount() == 2);
        assertEquals("用户玩家离开了房间。", row(chat, 1, R.id.sysInfo));
        NotificationManager notifications = (NotificationManager) room.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aVisitorWithALargeIdTakesASeat() {
        State.User god = god(false);
        logIn(god);
        ActivityOkamiRoom room = enter(god);
        State.User visitor;
        // Users are added until one has an id above Short.MAX_VALUE (32767), so the seat is filled
        // by an id that does not fit in a short.
        do {
            visitor = backend.addUser("", "玩家");
        } while (visitor.id <= Short.MAX_VALUE);
        backend.seatUser(god.id, visitor.id);
        im(visitor, god);
        GridView seats = (GridView) room.findViewById(R.id.roomSeats);
        waitUntil("the visitor's seat", () -> row(seats, 0, R.id.userName).equals("玩家"));
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aReusedSeatDropsTheAvatarItsEarlierUserStillWaitsFor() {
        State.User god = god(false);
        seated(god, "阿珂", 0).header = "http://127.0.0.1:1/a.png"; // refused: answers with the error picture
        logIn(god);
        ActivityOkamiRoom room = enter(god);
        GridView seats = (GridView) room.findViewById(R.id.roomSeats);
        waitUntil("the seats", () -> row(seats, 0, R.id.userName).equals("阿珂"));
        // This view's avatar request is still pending when the view is rebound to empty seat 1.
        // The error picture that comes back must reach only the fresh view of seat 0, while the
        // reused view keeps the empty-seat icon.
        View seat = seats.getAdapter().getView(0, null, seats);
        seats.getAdapter().getView(1, seat, seats); // the view is reused for an empty seat
        View again = seats.getAdapter().getView(0, null, seats);
        waitUntil("阿珂's answer", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley hands answers out after 100 ms
            return icon(again, R.id.userIcon) == R.mipmap.icon_user_oom_list_def;
        });
        assertEquals(R.mipmap.icon_room_head_kong, icon(seat, R.id.userIcon));
    }

    @Test
    public void anEmptyGameLinkAndAControlTextWithoutAValueBreakNothing() {
        State.User god = god(false);
        YIMService visitorIm = im(seated(god, "玩家", 0), god);
        logIn(god);
        ActivityOkamiRoom room = enter(god);
        ListView chat = (ListView) room.findViewById(R.id.roomChat);
        // With the game-link setting on and nothing typed, share must still add exactly one chat
        // line.
        PrefsHelper.setToGameUrl(room, true);
        room.findViewById(R.id.roomShare).performClick(); // no link typed
        waitUntil("the link's line", () -> chat.getAdapter().getCount() == 1);

        // A control text whose content is neither a code nor a value is sent ahead of a normal
        // line. The chat must carry on and show the normal line at position 1, after the link
        // line.
        visitorIm.sendTextMessage("" + god.id, 2, CONTROL_OPEN + "hello" + CONTROL_CLOSE);
        visitorIm.sendTextMessage("" + god.id, 2, "好的");
        waitUntil("the visitor's line", () -> chat.getAdapter().getCount() == 2);
        assertEquals("好的", row(chat, 1, R.id.userText));
    }

    // ---- the visitor

    @Test
    public void chatReachesTheOtherSideBothWaysAndAKickedVisitorLeaves() {
        State.User god = god(false);
        // The test plays the god's IM client while a seated visitor is the app's user.
        YIMService godIm = im(god, god);
        State.User me = seated(god, "玩家", 0);
        logIn(me);
        ActivityOkamiRoom room = enter(god);
        ListView chat = (ListView) room.findViewById(R.id.roomChat);

        type(room, "来一局");
        room.findViewById(R.id.roomSend).performClick();
        // The sent line must reach the god's client and also appear as the last chat row.
        waitUntil("the god's copy", () -> godIm.getReceivedMessages().size() == 1);
        assertEquals("来一局", text(godIm.getReceivedMessages().get(0)));
        waitUntil("my line", () -> "来一局".equals(row(chat, -1, R.id.userText)));

        godIm.sendTextMessage("" + god.id, 2, "好的");
        waitUntil("the god's line", () -> "好的".equals(row(chat, -1, R.id.userText)));

        // A code 1 control message carrying the app user's id makes the screen finish with the
        // kicked toast.
        godIm.sendTextMessage("" + god.id, 2, CONTROL_OPEN + "1:" + me.id + CONTROL_CLOSE);
        waitUntil("leaving", room::isFinishing);
        assertEquals("您被大神请出房间了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoLinesSentAtOnceShowInTheirOrder() {
        State.User god = god(false);
        logIn(seated(god, "玩家", 0));
        ActivityOkamiRoom room = enter(god);
        ListView chat = (ListView) room.findViewById(R.id.roomChat);
        // Both lines are sent without waiting in between. A count of 3 is the welcome row plus the
        // two lines, which must keep their send order at rows 1 and 2.
        for (String line : new String[]{"一", "二"}) {
            type(room, line);
            room.findViewById(R.id.roomSend).performClick();
        }
        waitUntil("both lines", () -> chat.getAdapter().getCount() == 3);
        assertEquals("一", row(chat, 1, R.id.userText));
        assertEquals("二", row(chat, 2, R.id.userText));
    }

    @Test
    public void aPictureThatCannotBeReadLeavesTheChatStanding() throws IOException {
        State.User god = god(false);
        YIMService godIm = im(god, god);
        logIn(seated(god, "玩家", 0));
        ActivityOkamiRoom room = enter(god);
        ListView chat = (ListView) room.findViewById(R.id.roomChat);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture, no bitmap
        godIm.sendFile("" + god.id, 2, File.createTempFile("pic", ".png").getPath(), "", 2); // empty file
        // The unreadable picture still gets its own row, making 2 with the welcome, and its image
        // view is GONE.
        waitUntil("the picture's line", () -> chat.getAdapter().getCount() == 2);
        View line = chat.getAdapter().getView(1, null, chat);
        assertEquals(View.GONE, line.findViewById(R.id.userImage).getVisibility());
    }

    @Test
    public void theMicAndSpeakerSwitchesMuteAndUnmute() {
        State.User god = god(false);
        logIn(seated(god, "玩家", 0));
        ActivityOkamiRoom room = enter(god);
        GridView seats = (GridView) room.findViewById(R.id.roomSeats);
        waitUntil("the seats", () -> row(seats, 0, R.id.userName).equals("玩家"));
        // The mic and speaker buttons mute both in the voice api. The 禁麦 and 禁声 entries on the
        // user's own seat then unmute them again.
        room.findViewById(R.id.roomMic).performClick();
        room.findViewById(R.id.roomSpeaker).performClick();
        assertTrue(api.getMicrophoneMute());
        assertTrue(api.getSpeakerMute());
        seatMenu(room, 0, "禁麦");
        seatMenu(room, 0, "禁声");
        assertFalse(api.getMicrophoneMute());
        assertFalse(api.getSpeakerMute());
    }

    @Test
    public void aMessageThatCannotBeSentSaysSo() {
        State.User god = god(false);
        State.User me = seated(god, "玩家", 0);
        logIn(me);
        ActivityOkamiRoom room = enter(god);
        YIMService.newClient().login("" + me.id, "123456", ""); // the same account logs in elsewhere

        type(room, "来一局");
        room.findViewById(R.id.roomSend).performClick();
        // The send fails because the same account has logged in elsewhere. The failed line is not
        // added, so the chat keeps only its welcome row.
        waitUntil("the failure", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((ListView) room.findViewById(R.id.roomChat)).getAdapter().getCount()); // the welcome only
    }

    @Test
    public void theVisitorOpensTheGodsPageAndLeavesTheRoom() {
        State.User god = god(false);
        State.User me = seated(god, "玩家", 0);
        logIn(me);
        ActivityOkamiRoom room = enter(god);
        // The god avatar opens the god's page with room set to true, unlike the extras used when
        // the page is opened from the My tab.
        room.findViewById(R.id.roomGodIcon).performClick();
        Intent page = shadowOf(room).getNextStartedActivity();
        assertEquals(ActivityOkamiInfo.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("room", false));
        assertEquals(god.id, page.getIntExtra("okamiId", 0));

        // For a visitor, leaving frees only its own seat and its IM membership.
        room.findViewById(R.id.roomLeave).performClick();
        waitUntil("leaving", room::isFinishing);
        assertTrue(backend.room(god.id).seats.isEmpty());
        assertFalse(YIMService.getRoomMembers("" + god.id).contains("" + me.id));
    }

    @Test
    public void theVisitorSpendsTwoTicketsOnAGame() {
        State.User god = god(false);
        State.User me = seated(god, "玩家", 5);
        YIMService godIm = im(god, god);
        logIn(me);
        ActivityOkamiRoom room = enter(god);
        assertEquals("大神券 5", tickets(room));

        // With 5 tickets and gold at 2, paying leaves 3 on screen, on the backend and in the saved
        // UserProfile. It also creates one order from and for this user, addressed to the god.
        room.findViewById(R.id.roomUseTicket).performClick();
        payTickets(true);
        waitUntil("the balance", () -> "大神券 3".equals(tickets(room)));
        State.Order order = backend.orders().get(0);
        assertEquals(1, backend.orders().size());
        assertEquals(me.id, order.fromId);
        assertEquals(me.id, order.playId);
        assertEquals(god.id, order.toId);
        assertEquals(2, order.ticketCount);
        assertEquals(MetalIds.gold, order.playLevel);
        assertEquals(3, backend.user(me.id).totalTicket);
        UserProfile saved = new UserProfile();
        saved.load(room);
        assertEquals(3, saved.totalTicket);
        // The god's client receives code 4, with text built from the payer's name, the god's name
        // and the amount.
        waitUntil("the payment line", () -> godIm.getReceivedMessages().size() == 1);
        assertEquals(CONTROL_OPEN + "4:玩家向大神 支付了2大神券" + CONTROL_CLOSE, text(godIm.getReceivedMessages().get(0)));
    }

    @Test
    public void noRankOrTooFewTicketsSpendNothing() {
        State.User god = god(false);
        State.User me = seated(god, "玩家", 1);
        logIn(me);
        ActivityOkamiRoom room = enter(god);

        room.findViewById(R.id.roomUseTicket).performClick();
        // Without a rank the dialog only toasts. With a rank chosen, 1 ticket is below the 2 a
        // gold game costs, so no call with number 3001 is recorded and the balance stays at 1.
        payTickets(false);
        assertEquals("请选择段位", ShadowToast.getTextOfLatestToast());
        payTickets(true);
        assertEquals("大神券不足", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall(3001));
        assertEquals("大神券 1", tickets(room));
    }

    @Test
    public void theVisitorPaysForASeatUsersGame() {
        State.User god = god(true);
        State.User me = seated(god, "玩家", 5);
        State.User friend = seated(god, "队友", 0);
        logIn(me);
        ActivityOkamiRoom room = enter(god);
        GridView seats = (GridView) room.findViewById(R.id.roomSeats);
        waitUntil("the seats", () -> row(seats, 1, R.id.userName).equals("队友"));

        // 买单 on the friend's seat pays for that user's game: fromId is the payer, playId is the
        // friend, and mustWin follows the room's setting.
        seatMenu(room, 1, "买单");
        payTickets(true);
        waitUntil("the balance", () -> "大神券 3".equals(tickets(room)));
        State.Order order = backend.orders().get(0);
        assertEquals(me.id, order.fromId);
        assertEquals(friend.id, order.playId);
        assertEquals(2, order.ticketCount);
        assertTrue(order.mustWin);
    }

    @Test
    public void aGiftEndsUnpaid() {
        State.User god = god(false);
        logIn(seated(god, "玩家", 0));
        ActivityOkamiRoom room = enter(god);

        // The gift grid's first item is the rose from enter. The backend records a purchase of
        // goods 7 for the god, and the payment ends with the 支付失败 toast.
        room.findViewById(R.id.roomGift).performClick();
        tapRow(find(window(), GridView.class), 0);
        waitUntil("the payment's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        State.Purchase purchase = backend.purchases().get(0);
        assertEquals(7, purchase.goodsId);
        assertEquals(god.id, purchase.receiveId);
    }
}
