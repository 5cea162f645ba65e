/*
 * Holds the matching filter, saves it, and runs the network steps for matching and for joining a
 * room. The filter is a RoomFilterRequest loaded in loadOptions and saved after each change, and
 * loadOptions also turns it into five display rows for the listener. startMatch sends the filter
 * as a SocketTask. On success it records the matched room in roomInfo and OkamiRoomManager and
 * prepares roomRequest, which joinRoom sends later, so joinRoom relies on an earlier successful
 * match.
 */
package com.veltalor.e7langapp.activity.main.matching;

import android.content.Context;

import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.Empty;
import com.veltalor.e7langapp.utils.god.GodInfoResponse;
import com.veltalor.e7langapp.utils.god.GodRoomRequest;
import com.veltalor.e7langapp.utils.room.GodRoomResponse;
import com.veltalor.e7langapp.utils.room.RoomFilterRequest;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MatchingModel {

    private Context context;
    private MatchingListener listener;

    /**
     * Filter state shared by loadOptions, updateOption and startMatch; each chosen option is an
     * index into a Labels name list.
     */
    private RoomFilterRequest request;
    /**
     * Assigned only by startMatch; cancelMatch stops the task it last created.
     */
    private SocketTask socket;

    /**
     * One RoomInfo object reused across matches: startMatch fills its room fields and joinRoom
     * adds the evaluation fields.
     */
    private com.veltalor.e7langapp.activity.okami_room.model.RoomInfo roomInfo = new com.veltalor.e7langapp.activity.okami_room.model.RoomInfo();

    /**
     * Filled by a successful startMatch and sent by joinRoom.
     */
    private GodRoomRequest roomRequest = new GodRoomRequest();

    public MatchingModel(Context ctx, MatchingListener listener) {
        this.listener = listener;
        this.context = ctx;
        // loadOptions runs here, so the listener gets showMatches before this constructor returns.
        loadOptions();
    }

    public void loadOptions() {
        request = new RoomFilterRequest();
        request.load(context);

        // Rows are added in a fixed order (game, platform, level, position, mode), and their
        // indices 0 to 4 match updateOption's cases and the fragment's toast switch.
        List<PageInfo> items = new ArrayList<>();

        PageInfo game = new PageInfo();
        PageInfo platform = new PageInfo();
        PageInfo level = new PageInfo();
        PageInfo position = new PageInfo();
        PageInfo mode = new PageInfo();

        game.label = "王者荣耀";
        game.position = Empty.zero;
        // -1 marks an option that has not been chosen yet
        if (request.roomPlatform == -1) {
            platform.label = "平台";
            platform.position = -1;
        } else {
            // A saved choice is shown by name: the stored index picks the entry, so roomPlatform 2
            // shows platformNames.get(2).
            platform.label = Labels.getInstance().platformNames.get(request.roomPlatform);
            platform.position = request.roomPlatform;
        }
        if (request.userLevel == -1) {
            level.label = "段位";
            level.position = -1;
        } else {
            level.label = Labels.getInstance().rankNames.get(request.userLevel);
            level.position = request.userLevel;
        }
        if (request.userPosition == -1) {
            position.label = "位置";
            position.position = -1;
        } else {
            position.label = Labels.getInstance().laneNames.get(request.userPosition);
            position.position = request.userPosition;
        }
        if (request.roomMode == -1) {
            mode.label = "比赛模式";
            mode.position = -1;
        } else {
            mode.label = Labels.getInstance().modeNames.get(request.roomMode);
            mode.position = request.roomMode;
        }
        items.add(game);
        items.add(platform);
        items.add(level);
        items.add(position);
        items.add(mode);

        listener.showMatches(items);
    }

    /**
     * index is a row number from loadOptions; rows 1 to 4 map to filter fields, and any other
     * index changes nothing but still saves. Example: index 3 with position 2 sets userPosition to
     * 2.
     */
    public void updateOption(int index, int position) {
        switch (index) {
            case 1:
                request.roomPlatform = position;
                break;
            case 2:
                request.userLevel = position;
                break;
            case 3:
                request.userPosition = position;
                break;
            case 4:
                request.roomMode = position;
                break;
        }
        // Saving on each change lets the next loadOptions show the same choices.
        request.save(context);
    }

    public void cancelMatch() {
        socket.setStopped(true);
    }

    public void startMatch() {
        // The current user's id and token go into the filter just before sending, so each attempt
        // carries the latest values.
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        socket = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                GodRoomResponse response = new GodRoomResponse();
                response.parse(result);
                // Room fields are copied only on success, but the listener is told in both cases
                // and checks success itself.
                if (response.success) {
                    roomInfo.godId = response.godId;
                    roomInfo.godHeader = response.godHeader;
                    roomInfo.godTitle = response.godTitle;
                    roomInfo.godName = response.godName;
                    roomInfo.userCount = response.roomUserCount;
                    roomInfo.mode = request.roomMode;
                    roomInfo.platform = request.roomPlatform;
                    OkamiRoomManager.getInstance().reset();
                    OkamiRoomManager.getInstance().setRoomInfo(roomInfo);

                    // Prepares the request joinRoom will send, aimed at the matched room through
                    // response.godId.
                    roomRequest.platform = request.roomPlatform;
                    roomRequest.mode = request.roomMode;
                    roomRequest.roomId = response.godId;
                    roomRequest.userId = UserManager.getInstance().getUserId();
                    roomRequest.userToken = UserManager.getInstance().getUserToken();
                }
                listener.showGodRoom(response);
            }

            @Override
            public void onError(String error) {
                listener.showError(error);
            }
        });

        // Runs on the shared executor; results arrive only through the callbacks above.
        SocketExecutor.getInstance().getExecutor().execute(socket);
    }

    /**
     * Every unsuccessful response gets the same fixed message, and an empty string means success.
     * onError passes on the transport's error text.
     */
    public void joinRoom() {
        SocketTask task = new SocketTask(roomRequest, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                // On success the details go into the same roomInfo object and into
                // OkamiRoomManager before the listener is told, so they are in place when the
                // fragment opens ActivityOkamiRoom.
                GodInfoResponse response = new GodInfoResponse();
                response.parse(result);
                if (response.success) {
                    roomInfo.evaluationAll = response.totalEvaluation;
                    roomInfo.evaluationGood = response.goodEvaluation;
                    roomInfo.seasonEnded = response.seasonEnd;
                    OkamiRoomManager.getInstance().setSeats(response.users);
                    OkamiRoomManager.getInstance().setItems(response.gifts);
                    OkamiRoomManager.getInstance().setRankings(response.prices);
                    listener.onJoinRoomResult("");
                } else {
                    listener.onJoinRoomResult("该房间已经满员了！");
                }
            }

            @Override
            public void onError(String error) {
                listener.onJoinRoomResult(error);
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }
}
