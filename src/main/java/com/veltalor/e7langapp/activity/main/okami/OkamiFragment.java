/*
 * Shows a paged, filterable list of rooms and moves the user into a chosen one. The fragment is
 * the view for a RoomListPresenter: it forwards filter picks, refresh and load-more to the
 * presenter, which answers through the RoomListView callbacks setFilterLabels, onRoomsLoaded,
 * onEnterRoomResult and showNotice. In onActivityCreated, views are found first, then listeners
 * are bound, then data is set up. onResume either reloads for the chosen platform or first asks
 * for a platform through an activity that returns a result. Joining checks login and profile name
 * first, and when the user already sits in another room, a confirm dialog exits or closes that
 * room before the new one is entered.
 */
package com.veltalor.e7langapp.activity.main.okami;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bigkoo.pickerview.OptionsPickerView;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.activity_pop.ActivitySelectPlatform;
import com.veltalor.e7langapp.activity.bind_phone.ActivityBindPhone;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.okami_room.ActivityOkamiRoom;
import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.activity.perfect_info.ActivityPerfectInfo;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.config.RoomManager;
import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.floatwindow.FlowView;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.myview.ConfirmDialog;
import com.veltalor.e7langapp.utils.myview.ContentDialog;
import com.veltalor.e7langapp.utils.myview.StringCallback;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the three filter labels and the ad image, and receives pull-to-refresh and
 * load-more events from AutoListView.
 */
public class OkamiFragment extends Fragment implements RoomListView, View.OnClickListener
        , AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    /**
     * Host activity, set by the cast in onAttach; it provides progress dialogs, toasts and login,
     * and attaching to any other activity type throws ClassCastException.
     */
    private MainActivity activity;
    private TextView platformText, levelText, gameModelText;
    private CheckBox mustWinCheck;
    private ImageView adImage, ticketImage;
    private AutoListView listView;
    private OkamiListAdapter adapter;
    /**
     * Backing list shared with the adapter by reference; it is always cleared and refilled in
     * place and then notifyDataSetChanged is called, so replacing it with a new list would leave
     * the adapter showing the old one.
     */
    private List<RoomItem> items;
    private RoomListPresenter presenter;
    /**
     * Filter that the open picker edits: 1 platform, 2 rank, 3 mode; pickerListener reads it when
     * a choice is confirmed.
     */
    private int     pickerType = 1;
    /**
     * Options of the filter whose picker is open; refilled before each picker is shown and indexed
     * by the picker's first column in pickerListener.
     */
    private List<PageInfo> options = new ArrayList<>();
    private OptionsPickerView picker;
    private ContentDialog ticketDialog;
    /**
     * Label that receives the text of the confirmed option.
     */
    private TextView pickerTarget;
    private ConfirmDialog restoreDialog, enterDialog;
    private ImageLoader imageLoader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fra_main_okami, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: findViews must run before bindListeners and initData, which both use the
        // found widgets.
        findViews();
        bindListeners();
        initData();
    }

    private void initData() {
        imageLoader = VolleyManager.getInstance().getImageLoader();
        items = new ArrayList<>();
        adapter = new OkamiListAdapter(items, imageLoader);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

        // Created here so that onResume, which always runs after onActivityCreated, can use the
        // presenter.
        presenter = new RoomListPresenter(getContext(), this);
        // If the room manager still records a room, the user is offered a return to it.
        if (RoomManager.getInstance().isInRoom()) {
            showRestoreDialog();
        }
    }

    private void showRestoreDialog() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_message_inroom, null);
        TextView messageText = (TextView) dialogView.findViewById(R.id.dialogmessage);
        TextView messageText2 = (TextView) dialogView.findViewById(R.id.dialogmessage2);
        messageText.setText("恢复到上次的房间么？");
        messageText2.setText("点击进入 " + RoomManager.getInstance().getRoomInfo().godName + " 房间");
        // The result is compared with the first button label; anything else, including the second
        // button, counts as declining, which leaves the stored room.
        restoreDialog = new ConfirmDialog(getContext(), dialogView, "恢复", "取消", new StringCallback() {
            @Override
            public void onResult(String result) {
                restoreDialog.dismiss();
                RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
                if (result.equals("恢复")) {
                    // The stored RoomInfo is copied field by field because presenter.enterRoom
                    // takes a list item; fields not copied keep whatever a new RoomItem holds.
                    RoomItem room = new RoomItem();
                    room.godId = roomInfo.godId;
                    room.godHeader = roomInfo.godHeader;
                    room.godTitle = roomInfo.godTitle;
                    room.godName = roomInfo.godName;
                    room.mode = roomInfo.mode;
                    room.level = roomInfo.level;
                    room.mustWin = roomInfo.mustWin;
                    room.userCount = roomInfo.userCount;
                    room.maxCount = roomInfo.maxCount;
                    room.platform = roomInfo.platform;
                    // The progress dialog shown before entering is closed in onEnterRoomResult or
                    // showNotice.
                    activity.showProgressDialog();
                    presenter.enterRoom(room);
                } else {
                    // A god leaves through leaveRoom; any other member goes through sendRoomAction
                    // with the same info.
                    if (roomInfo.isGod) {
                        presenter.leaveRoom(roomInfo);
                    } else {
                        presenter.sendRoomAction(roomInfo);
                    }
                }
            }
        });
        restoreDialog.setDialogTitle("提醒");
        restoreDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so the list reloads each time; without a platform,
        // the chooser is started with request code 105, which onActivityResult checks.
        if (presenter.hasPlatform()) {
            platformText.setText(Labels.getInstance().platformNames.get(presenter.getPlatform()));
            listView.setRefreshing();
            // Resets the list's result size to a full page before the reload starts.
            listView.setResultSize(AutoListView.pageSize);
            presenter.reloadRooms(true);
        } else {
            Intent intent = new Intent(getActivity(), ActivitySelectPlatform.class);
            startActivityForResult(intent, 105);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from request 105 is handled; onResume, which follows, checks
        // hasPlatform again either way.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // The extra defaults to -1 when absent; the value goes to the presenter as is, and the
            // label is set only if hasPlatform then reports a platform.
            int platform = data.getIntExtra("resultPlat", -1);
            presenter.setPlatform(platform);
            if (presenter.hasPlatform()) {
                platformText.setText(Labels.getInstance().platformNames.get(platform));
                presenter.reloadRooms(true);
            }
        }
    }

    @Override
    public void setFilterLabels(String platform, String level, String gameModel) {
        platformText.setText(platform);
        levelText.setText(level);
        gameModelText.setText(gameModel);
    }

    private void bindListeners() {
        adImage.setOnClickListener(this);
        platformText.setOnClickListener(this);
        levelText.setOnClickListener(this);
        gameModelText.setOnClickListener(this);

        // Toggling re-filters through reloadList instead of calling reloadRooms.
        mustWinCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reloadList(isChecked);
            }
        });

        // The raw list position is passed on; joinRoomAt maps it to items index position - 1 and
        // ignores position 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isUserInfoComplete()){
                    return;
                }
                joinRoomAt(position);
            }
        });
    }

    /**
     * Gate for actions that need a complete account: an inactive user is sent to login, a user
     * without a name to the profile screen, and true is returned only when neither redirect
     * happens.
     */
    public boolean isUserInfoComplete() {
        if (!UserManager.getInstance().isActive()) {
            activity.startLogin();
            return false;
        }
        if (!UserManager.getInstance().hasUserName()) {
            Intent intent = new Intent(activity, ActivityPerfectInfo.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Reopens the room the user is already in, removing the floating window first as the other
     * entry paths do.
     */
    private void enterRoom() {
        FlowView.getInstance().remove();
        Intent intent = new Intent(getContext(), ActivityOkamiRoom.class);
        startActivity(intent);
    }

    private void joinRoomAt(int position) {
        // Position p maps to items.get(p - 1); for example, position 1 is items.get(0), while
        // position 0 or any position past items.size() does nothing.
        if (position > 0 && position <= items.size()) {
            final RoomItem item = items.get(position - 1);
            // Already in an IM room: the same god id opens that room directly, and a different
            // room needs confirmation; otherwise the presenter joins and onEnterRoomResult opens
            // the room screen.
            if (ImManager.getInstance().isInRoom()) {
                RoomInfo roomInfo = OkamiRoomManager.getInstance().getRoomInfo();
                if (item.godId == roomInfo.godId) {
                    enterRoom();
                } else {
                    showEnterRoomDialog(item);
                }
            } else {
                activity.showProgressDialog();
                presenter.enterRoom(item);
            }
        }
    }

    private void showEnterRoomDialog(final RoomItem item) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_in_room, null);
        TextView textView = (TextView) dialogView.findViewById(R.id.dialogMessage);
        // The current god name is HTML-escaped before it goes into the markup, so characters such
        // as < or & show as text; String.valueOf turns a null name into the text null.
        textView.setText(Html.fromHtml("当前在<font color='#b48c4d'>" + TextUtils.htmlEncode(String.valueOf(
                OkamiRoomManager.getInstance().getRoomInfo().godName)) + "</font>房间，是否要进入当前房间?"));
        enterDialog = new ConfirmDialog(getContext(), dialogView, "确定", "取消", new StringCallback() {
            @Override
            public void onResult(String result) {
                // On confirm, the way out of the current room depends on whether the user is its
                // god, and the dialog is dismissed in the success callback.
                if (result.equals("确定")) {
                    if (OkamiRoomManager.getInstance().getRoomInfo().isGod) {
                        closeAndEnter(item);
                    } else {
                        exitAndEnter(item);
                    }
                } else {
                    enterDialog.dismiss();
                }
            }
        });
        enterDialog.show();
    }

    /**
     * Used when the user is god of the current room. After the server closes it, the room state is
     * cleared, that room is closed and left, the float window is removed, and only then is the new
     * room entered.
     */
    private void closeAndEnter(final RoomItem item) {
        activity.showProgressDialog();
        // This fully qualified StringCallback is a different type from the dialog callback
        // imported above and reports through onSuccess and onError.
        OkamiRoomManager.getInstance().closeRoom(getContext(), new com.veltalor.e7langapp.utils.callback.StringCallback() {
            @Override
            public void onSuccess(String response) {
                enterDialog.dismiss();

                //make sure quit from room
                ImManager.getInstance().setInRoom(false);
                // The room to close is named by the user id.
                String room = "" + UserManager.getInstance().getUserId();
                ImManager.getInstance().closeRoom(room);
                ImManager.getInstance().leaveRoom();

                FlowView.getInstance().remove();
                presenter.enterRoom(item);
            }

            @Override
            public void onError(String message) {
                // On failure, the progress dialog closes and the server message is shown, and no
                // entry is attempted.
                activity.dismissProgressDialog();
                activity.showToast(message);
            }
        });
    }

    private void exitAndEnter(final RoomItem item) {
        activity.showProgressDialog();
        // Used when the user is not god: exits the room, leaves the IM room, and then enters the
        // chosen one.
        OkamiRoomManager.getInstance().exitRoom(getContext(), new com.veltalor.e7langapp.utils.callback.StringCallback() {
            @Override
            public void onSuccess(String response) {
                enterDialog.dismiss();

                // Only the IM room is left here; closing the IM room and resetting the in-room
                // flag happen just on the god path.
                ImManager.getInstance().leaveRoom();
                FlowView.getInstance().remove();
                presenter.enterRoom(item);
            }

            @Override
            public void onError(String message) {
                activity.dismissProgressDialog();
                activity.showToast(message);
            }
        });
    }

    @Override
    public void onEnterRoomResult(String message) {
        activity.dismissProgressDialog();
        if (TextUtils.isEmpty(message)) {
            Intent intent = new Intent(getActivity(), ActivityOkamiRoom.class);
            startActivity(intent);
        } else {
            activity.showToast(message);
        }
    }

    /**
     * Widgets are looked up through the activity's view tree, not the fragment's own view, so they
     * must be present there when this runs.
     */
    private void findViews() {
        listView = (AutoListView) getActivity().findViewById(R.id.listview_okami);
        platformText = (TextView) getActivity().findViewById(R.id.okami_platform);
        levelText = (TextView) getActivity().findViewById(R.id.okami_level);
        gameModelText = (TextView) getActivity().findViewById(R.id.okami_game_model);
        mustWinCheck = (CheckBox) getActivity().findViewById(R.id.okami_must_win);
        adImage = (ImageView) getActivity().findViewById(R.id.image_okami_ad);
    }

    @Override
    public void onClick(View v) {
        // Each filter label fills options from the presenter, records which label and filter the
        // picker edits, and preselects the row whose label equals the label's current trimmed
        // text.
        switch (v.getId()) {
            case R.id.image_okami_ad:
                if (isUserInfoComplete()) {
                    showSendTicketDialog();
                }
                break;
            case R.id.okami_platform:
                pickerTarget = platformText;
                options.clear();
                options.addAll(presenter.getFilterOptions(1));
                pickerType = 1;
                // Falls back to row 0 when no label matches; for example, with options A, B, C and
                // a label reading " B ", row 1 is preselected.
                int defaultPosition = 0;
                for (int i = 0; i < options.size(); ++i) {
                    if (platformText.getText().toString().trim().equals(options.get(i).label)) {
                        defaultPosition = i;
                        break;
                    }
                }
                showOptionsPicker(defaultPosition);
                break;
            case R.id.okami_level:
                pickerTarget = levelText;
                options.clear();
                options.addAll(presenter.getFilterOptions(2));
                pickerType = 2;
                defaultPosition = 0;
                for (int i = 0; i < options.size(); ++i) {
                    if (levelText.getText().toString().trim().equals(options.get(i).label)) {
                        defaultPosition = i;
                        break;
                    }
                }
                showOptionsPicker(defaultPosition);
                break;
            case R.id.okami_game_model:
                pickerTarget = gameModelText;
                options.clear();
                // Mode options come from group 4 of getFilterOptions, while the picker is tagged
                // as type 3, the value pickerListener maps to setMode.
                options.addAll(presenter.getFilterOptions(4));
                pickerType = 3;
                defaultPosition = 0;
                for (int i = 0; i < options.size(); ++i) {
                    if (gameModelText.getText().toString().trim().equals(options.get(i).label)) {
                        defaultPosition = i;
                        break;
                    }
                }
                showOptionsPicker(defaultPosition);
                break;
        }
    }


    @Override
    public void onLoadMore() {
        // Load-more passes false, while refresh and filter changes pass true; onRoomsLoaded
        // rebuilds the list in both cases.
        presenter.reloadRooms(false);
    }

    @Override
    public void onRefresh() {
        presenter.reloadRooms(true);
    }

    @Override
    public void onRoomsLoaded(int resultSize, List<RoomItem> newItems) {
        // The list is rebuilt from the presenter's filtered rooms with the checkbox state, not by
        // appending the delivered page, so a toggle and a load give the same result.
        items.clear();
        items.addAll(presenter.getFilteredRooms(mustWinCheck.isChecked()));
        adapter.notifyDataSetChanged();
        // Loading is marked complete before resultSize is handed to the list view.
        listView.onLoadComplete();
        listView.setLastUpdateNow();
        listView.setResultSize(resultSize);
    }

    /**
     * Same refill as onRoomsLoaded, but it leaves the list view's loading state alone.
     */
    public void reloadList(boolean mustWin) {
        items.clear();
        items.addAll(presenter.getFilteredRooms(mustWin));
        adapter.notifyDataSetChanged();
    }

    public void showOptionsPicker(int defaultPosition) {
        // A new single-column picker is built on each call, with defaultPosition preselected in
        // the first column.
        picker = new OptionsPickerView.Builder(getActivity(), pickerListener)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.GRAY)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(19)
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(defaultPosition, 1, 1)
                .setOutSideCancelable(true)
                .build();
        // Labels are added in options order, so the index that the listener receives is also an
        // index into options.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < options.size(); ++i) {
            labels.add(options.get(i).label);
        }
        picker.setPicker(labels);
        picker.show();
    }

    private void showSendTicketDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_act_send_ticket, null);
        ImageView iconImage = (ImageView) dialogView.findViewById(R.id.iconImgae);
        // The icon differs by whether the user has a phone number.
        if (TextUtils.isEmpty(UserManager.getInstance().getInfo().phone)) {
            iconImage.setImageResource(R.mipmap.img_get_act_ticket_empty_phone);
        } else {
            iconImage.setImageResource(R.mipmap.img_get_act_ticket);
        }
        ticketImage = (ImageView) dialogView.findViewById(R.id.getTicketImage);
        ticketDialog = new ContentDialog(activity, dialogView);
        ticketDialog.setCanceledOnTouchOutside(true);
        ticketDialog.show();

        ticketImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read again at click time, so a number bound after the dialog opened
                // is used.
                String phone = UserManager.getInstance().getInfo().phone;
                if (TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(activity, ActivityBindPhone.class);
                    startActivity(intent);
                    ticketDialog.dismiss();
                    return;
                }
                ticketDialog.dismiss();
                activity.showProgressDialog();
                // The dialog closes and a progress dialog opens before the claim is sent to the
                // presenter.
                presenter.claimReward(phone);
            }
        });
    }

    /**
     * Confirming puts the option's label into pickerTarget, sends the option's position value, not
     * the row index, to the setter chosen by pickerType, and then reloads with true as a refresh
     * does.
     */
    private OptionsPickerView.OnOptionsSelectListener pickerListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            pickerTarget.setText(options.get(options1).label);
            if (pickerType == 1) {
                presenter.setPlatform(options.get(options1).position);
            } else if (pickerType == 2) {
                presenter.setRank(options.get(options1).position);
            } else if (pickerType == 3) {
                presenter.setMode(options.get(options1).position);
            }
            listView.setRefreshing();
            presenter.reloadRooms(true);
        }
    };

    @Override
    public void showNotice(String message) {
        activity.dismissProgressDialog();
        activity.showToast(message);
    }
}
