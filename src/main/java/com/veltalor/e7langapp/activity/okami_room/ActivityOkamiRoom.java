package com.veltalor.e7langapp.activity.okami_room;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseActivity;
import com.veltalor.e7langapp.activity.okami_room.callback.RoomListener;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.utils.callback.IndexCallback;
import com.veltalor.e7langapp.utils.floatwindow.FlowView;
import com.veltalor.e7langapp.utils.god.GodUser;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.messaging.PayManager;
import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.myview.RoundImageView;
import com.veltalor.e7langapp.utils.volley.VolleyManager;

import java.util.List;

/**
 * 大神房间：房间信息、座位和聊天。The room itself (seats, chat, items) lives in
 * OkamiRoomManager; this screen registers as its listener before the presenter enters the IM room,
 * because ImManager reports through that listener.
 */
public class ActivityOkamiRoom extends BaseActivity implements RoomListener, OkamiRoomManager.RoomListener {

    private RoundImageView godIcon;
    private TextView godNameText;
    private TextView godTitleText;
    private TextView mustWinText;
    private TextView evaluateText;
    private TextView countText;
    private GridView seatGrid;
    private ListView chatList;

    private OkamiRoomPresenter presenter;
    private UserAdapter userAdapter;
    private RoomAdapter roomAdapter;
    private List<GodUser> seats;
    private boolean isGod;

    private PopupWindow menuPopup;
    private PopupWindow giftPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okami_room);

        bindViews();

        // getRoomInfo comes first: getSeats reads the room's maxCount.
        RoomInfo info = OkamiRoomManager.getInstance().getRoomInfo();
        isGod = info.isGod;
        showRoomInfo(info);

        seats = OkamiRoomManager.getInstance().getSeats();
        userAdapter = new UserAdapter(seats);
        seatGrid.setAdapter(userAdapter);

        roomAdapter = new RoomAdapter(this, OkamiRoomManager.getInstance().getMessages(),
                VolleyManager.getInstance().getImageLoader());
        roomAdapter.setUsers(seats);
        chatList.setAdapter(roomAdapter);

        OkamiRoomManager.getInstance().setListener(this);
        // IM room id = the god's user id
        presenter = new OkamiRoomPresenter(this, info.godId);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    }

    private void showRoomInfo(RoomInfo info) {
        godNameText.setText(info.godName);
        godTitleText.setText(info.godTitle);
        mustWinText.setText(info.mustWin ? "包赢" : "不包赢");
        evaluateText.setText("好评率 " + info.getEvaluationRate());
        countText.setText(info.userCount + "/" + info.maxCount);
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
        menuPopup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                menuPopup.dismiss();
                String title = items.get(position).title;
                if (getString(R.string.prohibitvoice).equals(title)) {
                    presenter.setSpeakerEnabled(!ImManager.getInstance().isSpeakerMuted());
                } else if (getString(R.string.prohibitmic).equals(title)) {
                    presenter.setMicEnabled(!ImManager.getInstance().isMicMuted());
                } else if (getString(R.string.outroom).equals(title)) {
                    if (isGod) {
                        presenter.leaveRoom();
                    } else {
                        presenter.exitRoom();
                    }
                }
                // 买单 (paying for the seat's user) comes with the room's ticket controls.
            }
        });
        menuPopup.showAtLocation(chatList, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Gift list for the user on seat id, 8 a page; a tap orders the gift and pays with Alipay.
     */
    @Override
    public void showRoomItems(final List<RoomItem> items, final int id, int seatId) {
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.WHITE);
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
                presenter.sendGiftOrder(seats.get(id).userId, 1, items.get(index).itemId);
            }
        }));
        giftPopup = new PopupWindow(pager, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dim100) * 2, true);
        giftPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        giftPopup.showAtLocation(chatList, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Result of a ticket use or a gift order: empty means paid, otherwise the reason.
     */
    @Override
    public void onSelect(String result) {
        if (!TextUtils.isEmpty(result)) {
            showToast(result);
        }
    }

    /**
     * Start/close game succeeded; the text says which.
     */
    @Override
    public void onDelete(String text) {
        showToast(text);
    }

    /* ---------- OkamiRoomManager.RoomListener ---------- */

    @Override
    public void onSeatsChanged() {
        roomAdapter.setUsers(seats);
        userAdapter.notifyDataSetChanged();
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRoomEvent(int code, String text) {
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
        finish();
    }

    @Override
    public void onVoiceJoined() {
        // ImManager applies its mic and speaker state itself; no buttons show it yet.
    }

    @Override
    public void onSilenced() {
        // The owner's notice is already a chat line; there is no input to lock yet.
    }

    @Override
    public void onVoiceEvent(int event, String text) {
        // Listen-other on/off; no per-seat voice icon yet.
    }
}
