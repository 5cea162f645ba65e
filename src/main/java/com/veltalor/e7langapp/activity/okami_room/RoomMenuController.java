/*
 * Builds the room's popup menu entries and runs the requests that leave the room or change its
 * game state for the presenter. The PageInfo buttons are created once in the constructor and
 * reused in every list that showMenu sends to the RoomCallback. leaveRoom, forceExitRoom and
 * toggleGame each fill a request from UserManager and OkamiRoomManager's room info, queue a
 * SocketTask on SocketExecutor, and report outcomes through OkamiRoomManager's listener or the
 * RoomCallback. The leave methods treat certain error codes as done, so the local IM and room
 * state are also cleared when the server answers with one of them.
 */
package com.veltalor.e7langapp.activity.okami_room;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.okami_room.callback.RoomCallback;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.utils.net.roomaction.RoomLeaveRequest;
import com.veltalor.e7langapp.utils.net.roomaction.SimpleResponse;
import com.veltalor.e7langapp.utils.h.room.CreateRoomRequest;
import com.veltalor.e7langapp.utils.h.room.RoomRequestBean;
import com.veltalor.e7langapp.utils.h.roomstatus.RoomStatusRequest;
import com.veltalor.e7langapp.utils.h.roomstatus.RoomStatusResponse;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.config.RoomManager;
import com.veltalor.e7langapp.utils.constants.ErrorCode;
import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;

public class RoomMenuController {

    /**
     * The presenter in this package; showItems, showRoomItems and showMessage calls go back to it.
     */
    private RoomCallback roomView;
    private Context context;

    /**
     * Built once in initButtons and shared by every menu list, so changing one entry changes it in
     * all later menus.
     */
    private PageInfo voiceButton;
    private PageInfo leaveButton;
    private PageInfo micButton;
    private PageInfo buyButton;
    private PageInfo giftButton;
    private PageInfo cancelButton;

    /**
     * Needs a Context that can load string resources, since initButtons reads the titles right
     * away.
     */
    public RoomMenuController(Context context, RoomCallback view) {
        this.roomView = view;
        this.context = context;
        initButtons();
    }

    /**
     * Each entry pairs a drawable with a localized title from the string resources.
     */
    private void initButtons() {
        giftButton = new PageInfo();
        giftButton.iconRes = R.drawable.btn_room_pop_gift;
        giftButton.title = context.getString(R.string.gift);

        voiceButton = new PageInfo();
        voiceButton.iconRes = R.drawable.btn_room_pop_voice;
        voiceButton.title = context.getString(R.string.prohibitvoice);

        micButton = new PageInfo();
        micButton.iconRes = R.drawable.btn_room_pop_microphone;
        micButton.title = context.getString(R.string.prohibitmic);

        leaveButton = new PageInfo();
        leaveButton.iconRes = R.drawable.btn_room_pop_out;
        leaveButton.title = context.getString(R.string.outroom);

        buyButton = new PageInfo();
        buyButton.iconRes = R.drawable.btn_room_pop_cancel;
        buyButton.title = context.getString(R.string.toBuy);

        cancelButton = new PageInfo();
        cancelButton.iconRes = R.drawable.btn_room_pop_cancel;
        cancelButton.title = context.getString(R.string.cancel);
    }

    /**
     * Builds a fresh list each time, but with the same button objects. For the user's own seat it
     * lists voice, mic and leave, and for anyone else only buy. id is passed through to the view
     * unchanged.
     */
    public void showMenu(int id, boolean self) {
        List<PageInfo> infoList = new ArrayList<>();
        if (self) {
            infoList.add(voiceButton);
            infoList.add(micButton);
            infoList.add(leaveButton);
        } else {
            infoList.add(buyButton);
        }

        roomView.showItems(infoList, id);
    }

    /**
     * Passes OkamiRoomManager's current items straight to the view, with seatId in the user id
     * position.
     */
    public void showGiftList(int id, int seatId) {
        roomView.showRoomItems(OkamiRoomManager.getInstance()
                .getItems(), id, seatId);
    }

    /**
     * Asks the server to leave, using the room's platform and mode. On success or an accepted
     * error code it marks the IM as out of the room, closes the IM room keyed by the current
     * user's id, leaves it, sends the screen an empty message and then clears RoomManager. Any
     * other code shows its label or the code number.
     */
    public void leaveRoom() {
        CreateRoomRequest createRoomRequest = new CreateRoomRequest();
        RoomInfo roomInfo = OkamiRoomManager.getInstance().getRoomInfo();
        createRoomRequest.userId = UserManager.getInstance().getUserId();
        createRoomRequest.token = UserManager.getInstance().getUserToken();
        createRoomRequest.platform =
                roomInfo.platform;
        createRoomRequest.mode = roomInfo.mode;

        SocketTask transaction = new SocketTask(
                createRoomRequest,
                new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        RoomRequestBean createRoomResponse = new RoomRequestBean();
                        createRoomResponse.parse(response);
                        // -2017 is written as a literal, while the other two accepted codes come
                        // from ErrorCode.
                        if (createRoomResponse.success
                                || createRoomResponse.errorCode == -2017
                                || createRoomResponse.errorCode == ErrorCode.codeParse2103
                                || createRoomResponse.errorCode == ErrorCode.codeParse2102) {

                            ImManager.getInstance().setInRoom(false);
                            String roomId = String
                                    .valueOf(UserManager.getInstance().getUserId());

                            ImManager.getInstance().closeRoom(roomId);
                            ImManager.getInstance().leaveRoom();

                            // The screen receives an empty message on a completed leave, while
                            // failures pass text.
                            OkamiRoomManager.getInstance().getListener().showMessage("");
                            RoomManager.getInstance().leaveRoom();
                        } else {
                            String notice = Labels.getInstance()
                                    .resultMessages.get(createRoomResponse.errorCode);
                            if (TextUtils.isEmpty(notice)) {
                                notice = createRoomResponse.errorCode + "";
                            }

                            OkamiRoomManager.getInstance().getListener().showMessage(notice);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A transport error leaves all local state as it was, so the user can try
                        // again.
                        OkamiRoomManager.getInstance().getListener()
                                .showMessage("退出房间失败，请重新退出");
                    }
                });
        SocketExecutor.getInstance().getExecutor().execute(transaction);
    }

    /**
     * Leaves without closing the IM room. After success or an accepted code it clears RoomManager
     * first, then the IM in-room flag and the IM room. This request also sends the room's godId as
     * roomId.
     */
    public void forceExitRoom() {
        RoomLeaveRequest exitRequest = new RoomLeaveRequest();

        RoomInfo roomInfo = OkamiRoomManager.getInstance().getRoomInfo();
        exitRequest.userId = UserManager.getInstance().getUserId();
        exitRequest.userToken = UserManager.getInstance().getUserToken();
        exitRequest.roomPlatform = roomInfo.platform;
        exitRequest.roomMode = roomInfo.mode;
        exitRequest.roomId = roomInfo.godId;

        SocketTask transaction = new SocketTask(
                exitRequest,
                new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        SimpleResponse exitResponse = new SimpleResponse();
                        exitResponse.parse(response);
                        // Accepts ErrorCode.codeParse2107 in addition to the two constants shared
                        // with leaveRoom, but not the -2017 literal.
                        if (exitResponse.success
                                || exitResponse.errorCode == ErrorCode.codeParse2107
                                || exitResponse.errorCode == ErrorCode.codeParse2103
                                || exitResponse.errorCode == ErrorCode.codeParse2102) {
                            RoomManager.getInstance().leaveRoom();

                            ImManager.getInstance().setInRoom(false);
                            ImManager.getInstance().leaveRoom();

                            OkamiRoomManager.getInstance().getListener().showMessage("");
                        } else {
                            String notice = Labels.getInstance()
                                    .resultMessages.get(exitResponse.errorCode);
                            if (TextUtils.isEmpty(notice)) {
                                notice = exitResponse.errorCode + "";
                            }
                            OkamiRoomManager.getInstance().getListener().showMessage(notice);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        OkamiRoomManager.getInstance().getListener()
                                .showMessage("退出房间失败，请重新退出");
                    }
                });
        SocketExecutor.getInstance().getExecutor().execute(transaction);
    }

    /**
     * Tells the server whether a game is playing; playing is final so the callback can read it. On
     * success, true sets OkamiRoomManager closed and shows the close_game string, while false
     * clears it and shows start_game. With the presenter as roomView, that text reaches
     * onGameToggled.
     */
    public void toggleGame(final boolean playing) {
        RoomStatusRequest roomStatusRequest = new RoomStatusRequest();
        roomStatusRequest.userId = UserManager.getInstance().getUserId();
        roomStatusRequest.token = UserManager.getInstance().getUserToken();
        roomStatusRequest.platform =
                OkamiRoomManager.getInstance().getRoomInfo().platform;
        roomStatusRequest.mode = OkamiRoomManager.getInstance().getRoomInfo().mode;
        roomStatusRequest.playing = playing;
        final SocketTask transaction = new SocketTask(
                roomStatusRequest,
                new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        RoomStatusResponse statusResponse = new RoomStatusResponse();
                        statusResponse.parse(response);
                        if (statusResponse.success) {
                            if (null != roomView) {
                                if (playing) {
                                    OkamiRoomManager.getInstance().setClosed(true);
                                    roomView.showMessage(context
                                            .getString(R.string.close_game));
                                } else {
                                    OkamiRoomManager.getInstance().setClosed(false);
                                    roomView.showMessage(context
                                            .getString(R.string.start_game));
                                }
                            }
                        } else {
                            // Failures use toasts on OkamiRoomManager's listener, but the roomView
                            // null check still decides whether they appear.
                            if (null != roomView) {
                                if (playing) {
                                    OkamiRoomManager.getInstance().getListener()
                                            .showToast("游戏开始失败");
                                } else {
                                    OkamiRoomManager.getInstance().getListener()
                                            .showToast("游戏关闭失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (null != roomView) {
                            OkamiRoomManager.getInstance().getListener()
                                    .showToast("网络错误");
                        }
                    }
                });
        SocketExecutor.getInstance().getExecutor().execute(transaction);
    }

    /**
     * Puts code on the system clipboard as plain text, then reads the clip back only to log it.
     */
    public void copyToClipboard(String code) {
        ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", code);
        clipboardManager.setPrimaryClip(clipData);
        ClipData clipboard = clipboardManager.getPrimaryClip();
        Log.i("znh", clipboard.toString() + "---------");
    }
}
