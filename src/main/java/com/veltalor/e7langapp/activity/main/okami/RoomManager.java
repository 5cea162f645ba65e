/*
 * Holds the rooms shown in the list and joins a room on request. replaceRooms sorts each fetched
 * batch into open, full and closed groups before adding it to the list, which callers read through
 * getRooms. joinRoom sends its request on the shared socket executor and, on success, fills the
 * RoomInfo already placed in OkamiRoomManager. Every outcome is reported through the listener's
 * showMessage, where an empty string means success.
 */
package com.veltalor.e7langapp.activity.main.okami;

import android.content.Context;
import android.text.TextUtils;

import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.god.GodInfoResponse;
import com.veltalor.e7langapp.utils.god.GodRoomRequest;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;

public class RoomManager {

    private ButtonClickListener listener;
    private Context context;

    /**
     * Expects OkamiRoomManager to already hold the room's RoomInfo, since the success branch
     * writes into getRoomInfo().
     */
    public void joinRoom(final GodRoomRequest request) {
        SocketTask task = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String s) {
                GodInfoResponse response = new GodInfoResponse();
                response.setRoomId(request.platform);
                response.parse(s);
                if (response.success) {
                    OkamiRoomManager.getInstance().getRoomInfo().godTitle = response.title;
                    OkamiRoomManager.getInstance().getRoomInfo().evaluationAll = response.totalEvaluation;
                    OkamiRoomManager.getInstance().getRoomInfo().evaluationGood = response.goodEvaluation;
                    OkamiRoomManager.getInstance().getRoomInfo().seasonEnded = response.seasonEnd;
                    // Marks the user as host when their id equals the room's godId.
                    if(UserManager.getInstance().getUserId() == OkamiRoomManager.getInstance().getRoomInfo().godId) {
                        OkamiRoomManager.getInstance().getRoomInfo().isGod = true;
                    } else {
                        OkamiRoomManager.getInstance().getRoomInfo().isGod = false;
                    }
                    OkamiRoomManager.getInstance().setSeats(response.users);
                    OkamiRoomManager.getInstance().setItems(response.gifts);
                    OkamiRoomManager.getInstance().setRankings(response.prices);
                    listener.showMessage("");
                } else {
                    // On a rejected join, the local room state in the config RoomManager is
                    // cleared before the message is shown. The fallback text says the room was not
                    // found.
                    com.veltalor.e7langapp.utils.config.RoomManager.getInstance().leaveRoom();
                    String message = Labels.getInstance().resultMessages.get(response.errorCode);
                    if(TextUtils.isEmpty(message)) {
                        message = "房间未找到！";
                    }
                    listener.showMessage(message);
                }
            }

            @Override
            public void onError(String e) {
                // Unlike the failure branch above, this path leaves the kept room as it is.
                listener.showMessage("房间未找到");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public RoomManager(Context context, ButtonClickListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * getRooms returns this same list, not a copy, so the presenter and the view read its live
     * contents.
     */
    public List<RoomItem> rooms = new ArrayList<RoomItem>();

    public List<RoomItem> getRooms() {
        return rooms;
    }

    /**
     * Reorders one batch so open rooms come first, then full ones, then closed ones, each group
     * keeping its batch order. With clear false the batch is appended, so this ordering holds only
     * within a batch. Example: [A full, B closed, C open] becomes [C, A, B].
     */
    public void replaceRooms(boolean clear, List<RoomItem> info) {
        if(clear) {
            rooms.clear();
        }
        List<RoomItem> fullRooms = new ArrayList<>(); //人数满的排第二。
        List<RoomItem> emptyRooms = new ArrayList<>(); //人数未满的排第一。
        List<RoomItem> closedRooms = new ArrayList<>(); //撤房的排在最后。
        for(int i = 0; i < info.size(); i++) {
            RoomItem item = info.get(i);
            if(item.closed) {
                closedRooms.add(item);
            } else {
                // A room counts as full only when userCount equals maxCount exactly; any other
                // count falls into the open group.
                if(item.maxCount == item.userCount) {
                    fullRooms.add(item);
                } else {
                    emptyRooms.add(item);
                }
            }
        }
        rooms.addAll(emptyRooms);
        rooms.addAll(fullRooms);
        rooms.addAll(closedRooms);
    }
}
