/*
 * Shows the room that OkamiRoomManager holds: the header info, a seat grid and a chat list, with
 * both adapters built on lists taken from the manager once. User actions go to OkamiRoomPresenter,
 * which answers through the callback.RoomListener methods such as showItems, onOrderResult and
 * showMessage. The manager pushes seat, message and voice changes through
 * OkamiRoomManager.RoomListener. The god and a visitor see different bottom bars and seat menus,
 * chosen once from RoomInfo.isGod. Tickets are spent or paid through a dialog that feeds rank,
 * price and rounds into the presenter, and gifts are ordered and paid through a paged popup.
 */
package com.veltalor.e7langapp.activity.okami_room;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.about_share_game_http.ActivityAboutGameUrl;
import com.veltalor.e7langapp.activity.base.BaseActivity;
import com.veltalor.e7langapp.activity.okami_info.ActivityOkamiInfo;
import com.veltalor.e7langapp.activity.okami_room.callback.RoomListener;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.activity.okami_room.model.RoomRank;
import com.veltalor.e7langapp.utils.callback.IndexCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.ErrorCode;
import com.veltalor.e7langapp.utils.floatwindow.FlowView;
import com.veltalor.e7langapp.utils.god.GodUser;
import com.veltalor.e7langapp.utils.media.ImagePicker;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.messaging.PayManager;
import com.veltalor.e7langapp.utils.messaging.PrefsHelper;
import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.myview.RoundImageView;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.volley.VolleyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 大神房间：房间信息、座位和聊天。The room itself (seats, chat, items) lives in
 * OkamiRoomManager; this screen registers as its listener before the presenter enters the IM room,
 * because ImManager reports through that listener.
 */
public class ActivityOkamiRoom extends BaseActivity implements RoomListener, OkamiRoomManager.RoomListener,
        View.OnClickListener {

    /** The god's entry in a seat's menu. */
    private static final String KICK = "请出房间";

    private RoundImageView godIcon;
    private TextView godNameText;
    private TextView godTitleText;
    private TextView mustWinText;
    private TextView evaluateText;
    private TextView countText;
    private GridView seatGrid;
    private ListView chatList;
    private EditText inputEdit;
    private Button gameButton;
    private TextView ticketText;
    private CheckBox micCheck;
    private CheckBox speakerCheck;

    private OkamiRoomPresenter presenter;
    private UserAdapter userAdapter;
    private RoomAdapter roomAdapter;
    /**
     * The list from getSeats, taken once in onCreate; grid positions index into it, and
     * onSeatsChanged shows it again without fetching a new one.
     */
    private List<GodUser> seats;
    /**
     * Set once from RoomInfo in onCreate; it decides the bars, the seat menus, and whether leaving
     * calls leaveRoom or exitRoom.
     */
    private boolean isGod;

    /**
     * The popups and the dialog are kept in fields so that their own listeners and onOrderResult
     * can dismiss them; each show replaces the previous reference.
     */
    private PopupWindow menuPopup;
    private PopupWindow giftPopup;
    private AlertDialog ticketDialog;
    private ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okami_room);

        // Views are bound first because showRoomInfo and the adapters below write into them.
        bindViews();

        // getRoomInfo comes first: getSeats reads the room's maxCount.
        RoomInfo info = OkamiRoomManager.getInstance().getRoomInfo();
        // isGod is read before anything that branches on it, such as the bars and the seat click
        // handler.
        isGod = info.isGod;
        showRoomInfo(info);

        seats = OkamiRoomManager.getInstance().getSeats();
        userAdapter = new UserAdapter(seats);
        seatGrid.setAdapter(userAdapter);

        // The chat adapter receives the seat list too, and onSeatsChanged hands the list over
        // again whenever the seats change.
        roomAdapter = new RoomAdapter(this, OkamiRoomManager.getInstance().getMessages(),
                VolleyManager.getInstance().getImageLoader());
        roomAdapter.setUsers(seats);
        chatList.setAdapter(roomAdapter);

        OkamiRoomManager.getInstance().setListener(this);
        // IM room id = the god's user id
        presenter = new OkamiRoomPresenter(this, info.godId);

        findViewById(R.id.roomGodBar).setVisibility(isGod ? View.VISIBLE : View.GONE);
        findViewById(R.id.roomUserBar).setVisibility(isGod ? View.GONE : View.VISIBLE);
        // The label and the click stay in step: isClosed picks close_game here and closeGame in
        // onClick, and otherwise start_game and openGame.
        gameButton.setText(OkamiRoomManager.getInstance().isClosed() ? R.string.close_game : R.string.start_game);
        showTickets();
        // Called here only to match the mic and speaker boxes to the IM's current mute state.
        onVoiceJoined();

        imagePicker = new ImagePicker(this);
        // true: the picked image comes back as a local file, which the IM sends itself
        imagePicker.setLocalOnly(true);
        imagePicker.setCallback(new ImagePicker.ImagePickerCallback() {
            @Override
            public void onPickStarted(View anchorView) {
            }

            @Override
            public void onImageReady(String filePath, View anchorView) {
                // Each picked file is handed on at once; there is no preview or confirmation step.
                presenter.sendImageToSelf(filePath);
            }

            @Override
            public void onUploadFinished(boolean success, View anchorView, Bitmap bitmap, String result) {
                // Only failures appear, as a toast that carries the picker's message.
                if (!success) {
                    showToast(result);
                }
            }
        });

        // A visitor's own seat: 禁声/禁麦/退出房间; another's seat: 买单. The god may ask a user out.
        seatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // position indexes seats directly, so the grid must show exactly that list in the
                // same order.
                GodUser seat = seats.get(position);
                // Taps on seats whose active flag is false do nothing.
                if (!seat.active) {
                    return;
                }
                if (isGod) {
                    // The god's menu is built here with the single kick entry, and showItems later
                    // recognises that entry by its KICK title.
                    PageInfo kick = new PageInfo();
                    kick.title = KICK;
                    kick.iconRes = R.drawable.btn_room_pop_out;
                    showItems(Collections.singletonList(kick), position);
                } else {
                    // The presenter builds the visitor's menu and is told whether the tapped seat
                    // belongs to the current user; the menu then comes back through showItems with
                    // this position as id.
                    presenter.showMenu(position, seat.userId == UserManager.getInstance().getUserId());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the picker, because this screen itself starts no activity
        // for a result.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.roomGodIcon:
                RoomInfo info = OkamiRoomManager.getInstance().getRoomInfo();
                Intent intent = new Intent(this, ActivityOkamiInfo.class);
                intent.putExtra("room", true);
                intent.putExtra("okamiId", info.godId);
                intent.putExtra("name", info.godName);
                intent.putExtra("header", info.godHeader);
                intent.putExtra("title", info.godTitle);
                startActivity(intent);
                break;
            case R.id.roomSend:
                // The sender id is the user's id as a string, and the input box is cleared
                // whatever was typed.
                presenter.sendTextMessage("" + UserManager.getInstance().getUserId(),
                        inputEdit.getText().toString());
                inputEdit.setText("");
                break;
            case R.id.roomImage:
                imagePicker.showPopup(v);
                break;
            case R.id.roomMic:
                // A CheckBox has already toggled when onClick runs, so a box that was just
                // checked, which means muted as onVoiceJoined shows it, asks for
                // setMicEnabled(false); the speaker box works the same way.
                presenter.setMicEnabled(!micCheck.isChecked());
                break;
            case R.id.roomSpeaker:
                presenter.setSpeakerEnabled(!speakerCheck.isChecked());
                break;
            case R.id.roomLeave:
                if (isGod) {
                    // The god and a visitor leave through different presenter calls, and the seat
                    // menu's 退出房间 entry makes the same choice.
                    presenter.leaveRoom();
                } else {
                    presenter.exitRoom();
                }
                break;
            case R.id.roomGame:
                if (OkamiRoomManager.getInstance().isClosed()) {
                    presenter.closeGame();
                } else {
                    presenter.openGame();
                }
                break;
            case R.id.roomShare:
                // The first time shows how to get the game's link; later the typed link is sent.
                if (!PrefsHelper.isToGameUrl(this)) {
                    // The flag is stored before the guide opens, so the guide shows only once even
                    // if the user leaves it straight away.
                    PrefsHelper.setToGameUrl(this, true);
                    startActivity(new Intent(this, ActivityAboutGameUrl.class));
                } else {
                    presenter.sendMessageByType(5, inputEdit.getText().toString());
                    inputEdit.setText("");
                }
                break;
            case R.id.roomUseTicket:
                // null chooses the user's own ticket use rather than paying for a seat.
                showTicketDialog(null);
                break;
            case R.id.roomGift:
                // Gifts from the bottom bar go to the room's god, identified by godId.
                presenter.showBuyMenu(0, OkamiRoomManager.getInstance().getRoomInfo().godId);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room state is queried again each time the screen returns to the foreground, for
        // example after the god's info screen or the link guide.
        presenter.queryRoomState();
    }

    private void bindViews() {
        godIcon = (RoundImageView) findViewById(R.id.roomGodIcon);
        godNameText = (TextView) findViewById(R.id.roomGodName);
        godTitleText = (TextView) findViewById(R.id.roomGodTitle);
        mustWinText = (TextView) findViewById(R.id.roomMustWin);
        evaluateText = (TextView) findViewById(R.id.roomEvaluate);
        countText = (TextView) findViewById(R.id.roomCount);
        seatGrid = (GridView) findViewById(R.id.roomSeats);
        chatList = (ListView) findViewById(R.id.roomChat);
        inputEdit = (EditText) findViewById(R.id.roomInput);
        gameButton = (Button) findViewById(R.id.roomGame);
        ticketText = (TextView) findViewById(R.id.roomTickets);
        micCheck = (CheckBox) findViewById(R.id.roomMic);
        speakerCheck = (CheckBox) findViewById(R.id.roomSpeaker);
        // Every id in this list is routed to onClick, so a new button needs its id here and a case
        // there.
        int[] buttons = {R.id.roomGodIcon, R.id.roomSend, R.id.roomImage, R.id.roomMic, R.id.roomSpeaker, R.id.roomLeave,
                R.id.roomGame, R.id.roomShare, R.id.roomUseTicket, R.id.roomGift};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void showTickets() {
        // Read from the cached user info; onOrderResult calls this again after a successful
        // payment.
        ticketText.setText("大神券 " + UserManager.getInstance().getInfo().totalTicket);
    }

    /**
     * 用券 (seatUser null: the user's own game) or 买单 for seatUser: a rank of the room's price
     * list and the rounds; each round costs the rank's price in tickets.
     */
    private void showTicketDialog(GodUser seatUser) {
        RoomInfo info = OkamiRoomManager.getInstance().getRoomInfo();
        final List<RoomRank> ranks = OkamiRoomManager.getInstance().getRankings();
        // The setup calls differ between the two cases, and when Sure is tapped the presenter's
        // isSeatOrder decides between purchaseForSeat and purchaseCoupons.
        if (seatUser == null) {
            presenter.initCouponRequest();
            presenter.resetCounter(false);
            // For own use, the first name is empty and the current user comes second; for a seat
            // order, the current user comes first and the seat's user second. The god's name is
            // last in both cases.
            presenter.buildTargetText("", UserManager.getInstance().getUserName(), info.godName);
        } else {
            presenter.initFromSeat(seatUser);
            presenter.resetCounter(true);
            presenter.buildTargetText(UserManager.getInstance().getUserName(), seatUser.name, info.godName);
        }
        List<String> names = new ArrayList<>();
        for (RoomRank rank : ranks) {
            // Each row reads rank name, a space, price, then 券/局; for example, a rank with ticket
            // 20 during the season shows "<name> 20券/局".
            names.add(Labels.getInstance().rankNames.get(rank.level) + " " + price(rank) + "券/局");
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_room_ticket, null);
        ListView levelList = (ListView) view.findViewById(R.id.ticketLevels);
        // Rows follow the order of getRankings, so the click position indexes ranks directly.
        levelList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                // A row tap stores the rank's level in slot 2 and its per-round price as the
                // multiplier, so choosing another rank later overwrites both.
                presenter.setSlotValue(2, ranks.get(position).level);
                presenter.setMultiplier(price(ranks.get(position)));
            }
        });
        ((RadioGroup) view.findViewById(R.id.ticketRounds)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Only ticketRound3 and ticketRound2 map to 3 and 2; every other checked
                        // id, including a one-round button, sets 1.
                        presenter.setUnit(checkedId == R.id.ticketRound3 ? 3 : checkedId == R.id.ticketRound2 ? 2 : 1);
                    }
                });
        view.findViewById(R.id.ticketSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a rank must be picked and canUseCoupon must pass before
                // either purchase call, and any failure keeps the dialog open.
                if (!presenter.isSelected()) {
                    showToast("请选择段位");
                } else if (!presenter.canUseCoupon()) {
                    showToast(Labels.getInstance().resultMessages.get(ErrorCode.codeNet1108));
                } else if (presenter.isSeatOrder()) {
                    presenter.purchaseForSeat();
                } else {
                    presenter.purchaseCoupons();
                }
            }
        });
        // A new dialog is built each time and stored so that onOrderResult can close it after
        // payment.
        ticketDialog = new AlertDialog.Builder(this).setView(view).create();
        ticketDialog.show();
    }

    /** A rank's price a round: price_endTicket once the season has ended, else price_ticket. */
    private int price(RoomRank rank) {
        // seasonEnded is read on every call rather than cached; for example, ticket 20 and
        // endTicket 30 give 20 during the season and 30 after it.
        return OkamiRoomManager.getInstance().getRoomInfo().seasonEnded ? rank.endTicket : rank.ticket;
    }

    /**
     * Refills every header view from info; onSeatsChanged also uses it, so the user count follows
     * seat changes.
     */
    private void showRoomInfo(RoomInfo info) {
        godNameText.setText(info.godName);
        godTitleText.setText(info.godTitle);
        mustWinText.setText(info.mustWin ? "包赢" : "不包赢");
        evaluateText.setText("好评率 " + info.getEvaluationRate());
        // Shown as current/maximum, for example "3/5".
        countText.setText(info.userCount + "/" + info.maxCount);
        // With no header URL, the icon keeps what it already had; otherwise the default avatar
        // covers loading and errors.
        if (!TextUtils.isEmpty(info.godHeader)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(godIcon,
                    R.mipmap.icon_user_oom_list_def, R.mipmap.icon_user_oom_list_def);
            VolleyManager.getInstance().getImageLoader().get(info.godHeader, listener);
        }
    }

    /* ---------- callback.RoomListener (presenter) ---------- */

    /**
     * Seat menu: own seat 禁声/禁麦/退出房间, another seat 买单. id is the seat index.
     */
    @Override
    public void showItems(final List<PageInfo> items, final int id) {
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ClickUserAdapter(items));
        // Focusable true, together with the transparent background set next, lets a tap outside
        // dismiss the popup.
        menuPopup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The popup closes before the action runs, and entries are matched by their title
                // text, so the presenter's titles must equal these strings.
                menuPopup.dismiss();
                String title = items.get(position).title;
                if (getString(R.string.prohibitvoice).equals(title)) {
                    // The call passes the current muted state to toggle it: when muted it passes
                    // true and enables the speaker, and when not muted it passes false.
                    presenter.setSpeakerEnabled(ImManager.getInstance().isSpeakerMuted());
                } else if (getString(R.string.prohibitmic).equals(title)) {
                    presenter.setMicEnabled(ImManager.getInstance().isMicMuted());
                } else if (getString(R.string.toBuy).equals(title)) {
                    // id is the seat index passed in, so seats.get(id) is the seat that opened
                    // this menu.
                    showTicketDialog(seats.get(id));
                } else if (KICK.equals(title)) {
                    RoomInfo info = OkamiRoomManager.getInstance().getRoomInfo();
                    // The kick needs the room's platform and mode as well as the seat's user id.
                    presenter.kickUser(seats.get(id).userId, info.platform, info.mode);
                } else if (getString(R.string.outroom).equals(title)) {
                    if (isGod) {
                        presenter.leaveRoom();
                    } else {
                        presenter.exitRoom();
                    }
                }
                // Runs after every entry, even when no title matched, to match the mic and speaker
                // boxes again to IM state that a mute entry may have changed.
                onVoiceJoined();
            }
        });
        menuPopup.showAtLocation(chatList, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Gift list for the user userId, 8 a page; a tap orders the gift and pays with Alipay.
     */
    @Override
    public void showRoomItems(final List<RoomItem> items, final int id, final int userId) {
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.WHITE);
        // GiftPagerAdapter reports the index of the tapped gift in items; the popup closes, and a
        // pay listener is set before the order is sent, so the payment result has somewhere to go.
        pager.setAdapter(new GiftPagerAdapter(items, new IndexCallback() {
            @Override
            public void onIndex(int index) {
                giftPopup.dismiss();
                PayManager.getInstance().setPayListener(new PayManager.PayListener() {
                    @Override
                    public void onSuccess() {
                        showToast("支付成功");
                    }

                    @Override
                    public void onFailure() {
                        showToast("支付失败");
                    }
                });
                presenter.sendGiftOrder(userId, 1, items.get(index).itemId);
            }
        }));
        // The height is twice dim100; for example, a dimension of 100px gives a 200px pager.
        giftPopup = new PopupWindow(pager, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dim100) * 2, true);
        giftPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        giftPopup.showAtLocation(chatList, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Result of a ticket use or a gift order: empty means paid, otherwise the reason.
     */
    @Override
    public void onOrderResult(String result) {
        // A success dismisses the ticket dialog, if one was ever built, and refreshes the ticket
        // count.
        if (!TextUtils.isEmpty(result)) {
            showToast(result);
        } else if (ticketDialog != null) {
            ticketDialog.dismiss();
            showTickets();
        }
    }

    /**
     * Start/close game succeeded; the text is the button's next action.
     */
    @Override
    public void onGameToggled(String text) {
        gameButton.setText(text);
    }

    /* ---------- OkamiRoomManager.RoomListener ---------- */

    @Override
    public void onSeatsChanged() {
        // A seat change redraws the header for the count, hands the seat list to the chat adapter
        // again, and redraws both lists.
        showRoomInfo(OkamiRoomManager.getInstance().getRoomInfo());
        roomAdapter.setUsers(seats);
        userAdapter.notifyDataSetChanged();
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRoomEvent(int code, String text) {
        // Only a non-empty text produces a toast; events without text pass silently.
        if (!TextUtils.isEmpty(text)) {
            showToast(text);
        }
    }

    @Override
    public void onRoomMessage(String text) {
        showToast(text);
    }

    @Override
    public void onMessagesChanged() {
        roomAdapter.notifyDataSetChanged();
        // Keeps the newest message in view by selecting the last row after every change.
        chatList.setSelection(roomAdapter.getCount() - 1);
    }

    @Override
    public void onRoomNotice(String text) {
        showToast(text);
    }

    @Override
    public void onItemsChanged() {
        // The gift list is built from OkamiRoomManager each time it is shown.
    }

    @Override
    public void onRankingsChanged() {
        // Prices are read when the ticket dialog opens; nothing on screen shows them.
    }

    /**
     * Result of leaving or closing the room: empty means done, so the screen closes.
     */
    @Override
    public void showMessage(String text) {
        // The floating window is removed before finish, so no floating room entry remains after
        // leaving.
        if (TextUtils.isEmpty(text)) {
            FlowView.getInstance().remove();
            finish();
        } else {
            showToast(text);
        }
    }

    @Override
    public void showTip(String text) {
        showToast(text);
    }

    @Override
    public void onRoomLeft(String text) {
        // Unlike showMessage, this path closes the screen without touching the floating window.
        finish();
    }

    @Override
    public void onVoiceJoined() {
        // For both boxes, checked means muted, and onClick relies on this when it inverts the box
        // state.
        micCheck.setChecked(ImManager.getInstance().isMicMuted());
        speakerCheck.setChecked(ImManager.getInstance().isSpeakerMuted());
    }

    @Override
    public void onSilenced() {
        // Only the text input is disabled; the image, share and send buttons stay as they are, and
        // nothing in this screen enables the input again.
        inputEdit.setEnabled(false);
    }

    @Override
    public void onVoiceEvent(int event, String text) {
        // Listen-other on/off; no per-seat voice icon yet.
    }
}
