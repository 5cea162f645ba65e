/*
 * Drives the room list screen: it keeps one RoomListRequest as the filter and paging state,
 * restored from and saved through the Context, and sends it on the socket executor whenever rooms
 * are fetched. Responses are sorted into the RoomManager this class owns and then pushed to the
 * RoomListView. Entering a room fills the shared OkamiRoomManager and asks RoomManager to join,
 * and RoomManager reports back through showMessage, which is forwarded to the view. Ticket claims
 * and the two leave requests run as separate tasks on the same executor.
 */
package com.veltalor.e7langapp.activity.main.okami;

import android.content.Context;
import android.text.TextUtils;

import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.utils.api.ticket.TicketRequest;
import com.veltalor.e7langapp.utils.api.ticket.TicketResponse;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.CheckState;
import com.veltalor.e7langapp.utils.constants.Empty;
import com.veltalor.e7langapp.utils.constants.LaneIds;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.constants.ToggleState;
import com.veltalor.e7langapp.utils.god.GodRoomRequest;
import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.h.room.CreateRoomRequest;
import com.veltalor.e7langapp.utils.net.roomaction.RoomLeaveRequest;
import com.veltalor.e7langapp.utils.h.roomlist.RoomListRequest;
import com.veltalor.e7langapp.utils.h.roomlist.RoomListResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;

public class RoomListPresenter implements ButtonClickListener {

    private RoomListView view;
    private Context context;
    private RoomManager roomManager; //保存房间列表并负责进入房间

    /**
     * True unless the query's platform is -1. The constructor replaces -1 with a default, so this
     * turns false only after fetchRooms is called with a platform of -1.
     */
    public boolean hasPlatform() {
        return filterQuery.platform != -1;
    }

    public RoomListPresenter(Context context, RoomListView view) {
        this.view = view;
        this.context = context;
        roomManager = new RoomManager(context, this);
        filterQuery = new RoomListRequest();
        // Restores the filter saved by an earlier fetchRooms call. The default below fills in only
        // a missing platform.
        filterQuery.loadFilter(context);
        if(filterQuery.platform == -1) {
            filterQuery.platform = ToggleState.toggleOn; //如果没有，使用默认平台.
        }
        // Always overwritten with the list view's page size, whatever value was saved.
        filterQuery.roomCount = AutoListView.pageSize;
        // The presenter's own platform, rank and mode start from the restored filter. reloadRooms
        // sends these fields, so setPlatform, setRank and setMode take effect on the next reload.
        platform = filterQuery.platform;
        rank = filterQuery.userLevel;
        mode = filterQuery.mode;
        // Captions are built only here, from the filter as restored. Later setters and fetches do
        // not refresh them.
        updateFilterLabels();
    }

    /**
     * Builds the three filter button captions. An unset filter gets a placeholder word; a set one
     * gets the name looked up in Labels by its stored id. A rank of 0 counts as unset as well as
     * -1, which matches the "all" rank option at position 0.
     */
    private void updateFilterLabels() {
        String mode = "";
        if(filterQuery.mode == -1) {
            mode = "模式";
        } else {
            mode = Labels.getInstance().modeNames.get(filterQuery.mode);
        }

        String medal = "";
        if(filterQuery.userLevel == -1 || filterQuery.userLevel == 0) {
            medal = "段位";
        } else {
            medal = Labels.getInstance().rankNames.get(filterQuery.userLevel);
        }
        String platform = "";
        if(filterQuery.platform == -1) {
            platform = "平台";
        } else {
            platform = Labels.getInstance().platformNames.get(filterQuery.platform);
        }
        view.setFilterLabels(platform, medal, mode);
    }

    /**
     * The single request object reused for every fetch. It carries the filter, the credentials and
     * the paging position from one page to the next.
     */
    private RoomListRequest filterQuery;
    /**
     * The fetch callback reads this when the response arrives, so it reflects the latest
     * reloadRooms call at that moment, not the value when the request was sent.
     */
    private boolean clearOnLoad = true;
    /**
     * -1 means no value has been chosen yet; the constructor overwrites these from the filter.
     */
    private int platform = -1;
    private int rank = -1;
    private int mode = -1;

    /**
     * Used for both refresh and load more. With clear true the load starts from position 0 and
     * replaces the list; with false it continues from the position the last response returned and
     * appends.
     */
    public void reloadRooms(boolean clear) {
        this.clearOnLoad = clear;
        fetchRooms(platform, rank, mode);
    }

    public void fetchRooms(int platform, int rank, int mode) {
        // Credentials are read fresh on each fetch, so a change of user since the last fetch is
        // picked up.
        filterQuery.userId = UserManager.getInstance().getUserId();
        filterQuery.token = UserManager.getInstance().getUserToken();
        filterQuery.platform = platform;
        filterQuery.mode = mode;
        // Rank 0 comes from the "all" rank option and is sent as -1, the same value used for no
        // rank filter.
        if(rank == 0) {
            filterQuery.userLevel = -1;
        } else {
            filterQuery.userLevel = rank;
        }
        // Only a clearing load rewinds to position 0. Otherwise the position kept from the
        // previous response is sent to fetch the next page.
        if(clearOnLoad) {
            filterQuery.listPosition = 0;
        }
        // Saved before sending, so the filter persists even if the request fails.
        filterQuery.saveFilter(context);
        SocketTask task = new SocketTask(filterQuery, new StringCallback() {
            @Override
            public void onSuccess(String s) {
                RoomListResponse response = new RoomListResponse();
                // The platform is set before parsing, in this order.
                response.setPlatform(filterQuery.platform);
                response.parse(s);
                if(response.success) {
                    // Keeps the server's position for the next load-more request.
                    filterQuery.listPosition = response.listPosition;
                    roomManager.replaceRooms(clearOnLoad, response.rooms);
                    // The count passed is 1 when the server returns position 0, else the number of
                    // rooms in this batch. For example, 8 rooms with a non-zero position pass 8.
                    if(response.listPosition == 0) {
                        view.onRoomsLoaded(1, roomManager.getRooms());
                    } else {
                        view.onRoomsLoaded(response.rooms.size(), roomManager.getRooms());
                    }
                } else {
                    // On a failed parse or a transport error the view still gets the current list,
                    // unchanged, with a count of 0.
                    view.onRoomsLoaded(0, roomManager.getRooms());
                }
            }

            @Override
            public void onError(String e) {
                view.onRoomsLoaded(0, roomManager.getRooms());
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    @Override
    public void showMessage(String s) {
        view.onEnterRoomResult(s);
    }

    /**
     * Builds the choices for one filter menu: type 0 is the game, 1 the platform, 2 the rank, 3
     * the lane and 4 the mode. Any other type returns an empty list. Each option's position is the
     * id stored or sent for that choice.
     */
    public List<PageInfo> getFilterOptions(int type) {
        List<PageInfo> result = new ArrayList<>();
        switch (type) {
            case 0:
                PageInfo gameOption = new PageInfo();
                gameOption.label = "王者荣耀";
                gameOption.position = Empty.zero;
                result.add(gameOption);
                break;
            case 1:
                PageInfo qqOption = new PageInfo();
                qqOption.label = "QQ";
                qqOption.position = ToggleState.toggleOff;
                PageInfo wxOption = new PageInfo();
                wxOption.label = "微信";
                wxOption.position = ToggleState.toggleOn;
                result.add(qqOption);
                result.add(wxOption);
                break;
            case 2:
                PageInfo allRanks = new PageInfo();
                allRanks.label = "全部";
                // The "all" rank uses 0, which fetchRooms turns into -1. After it, the ranks are
                // added from highest to lowest.
                allRanks.position = 0;
                PageInfo bronze = new PageInfo();
                bronze.label = "倔强青铜";
                bronze.position = MetalIds.bronze;
                PageInfo silver = new PageInfo();
                silver.label = "秩序白银";
                silver.position = MetalIds.silver;
                PageInfo gold = new PageInfo();
                gold.label = "荣耀黄金";
                gold.position = MetalIds.gold;
                PageInfo platinum = new PageInfo();
                platinum.label = "尊贵铂金";
                platinum.position = MetalIds.platinum;
                PageInfo diamond = new PageInfo();
                diamond.label = "永恒钻石";
                diamond.position = MetalIds.diamond;
                PageInfo star = new PageInfo();
                star.label = "至尊星耀";
                star.position = MetalIds.starGlory;
                PageInfo king = new PageInfo();
                king.label = "最强王者";
                king.position = MetalIds.king;
                result.add(allRanks);
                result.add(king);
                result.add(star);
                result.add(diamond);
                result.add(platinum);
                result.add(gold);
                result.add(silver);
                result.add(bronze);
                break;
            case 3:
                PageInfo top = new PageInfo();
                top.label = "上单";
                top.position = LaneIds.top;
                PageInfo mid = new PageInfo();
                mid.label = "中单";
                mid.position = LaneIds.mid;
                PageInfo adc = new PageInfo();
                adc.label = "射手";
                adc.position = LaneIds.adc;
                PageInfo sup = new PageInfo();
                sup.label = "辅助";
                sup.position = LaneIds.support;
                PageInfo jungle = new PageInfo();
                jungle.label = "打野";
                jungle.position = LaneIds.jungle;
                result.add(top);
                result.add(mid);
                result.add(adc);
                result.add(sup);
                result.add(jungle);
                break;
            case 4:
                PageInfo all = new PageInfo();
                all.label = "全部";
                all.position = CheckState.stateNone;
                PageInfo regular = new PageInfo();
                regular.label = "排位";
                regular.position = CheckState.stateOff;
                PageInfo quick = new PageInfo();
                quick.label = "匹配";
                quick.position = CheckState.stateOn;
                result.add(all);
                result.add(regular);
                result.add(quick);
                break;
        }
        return result;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * The setters only store the value; nothing is sent until reloadRooms.
     */
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Copies the list item into a new RoomInfo for the shared OkamiRoomManager, then asks
     * RoomManager to join.
     */
    public void enterRoom(RoomItem item) {
        RoomInfo info = new RoomInfo();
        // godId takes the item's godId; RoomManager compares it with the user id to set
        // isGod.
        info.godId = item.godId;
        info.godHeader = item.godHeader;
        info.godTitle = item.godTitle;
        info.godName = item.godName;
        info.userCount = item.userCount;
        info.mode = item.mode;
        info.platform = item.platform;
        info.maxCount = item.maxCount;
        info.mustWin = item.mustWin;
        info.level = item.level;

        // reset clears the previous room. setRoomInfo must run before joinRoom, because the join
        // callback writes its results into this same RoomInfo.
        OkamiRoomManager.getInstance().reset();
        OkamiRoomManager.getInstance().setRoomInfo(info);
        OkamiRoomManager.getInstance().setUserIdAndToken(UserManager.getInstance().getUserId(), UserManager.getInstance().getUserToken());
        GodRoomRequest req = new GodRoomRequest();
        req.userId = UserManager.getInstance().getUserId();
        req.userToken = UserManager.getInstance().getUserToken();
        req.platform = item.platform;
        req.mode = item.mode;
        // The room is addressed by the host's godId.
        req.roomId = item.godId;
        roomManager.joinRoom(req);
    }

    /**
     * Returns a new list, so callers can change it without touching RoomManager's list. With
     * mustOnly set, only rooms flagged mustWin are kept, in their stored order.
     */
    public List<RoomItem> getFilteredRooms(boolean mustOnly) {
        List<RoomItem> result = new ArrayList<>();
        if(mustOnly) {
            for(int i = 0; i < roomManager.getRooms().size(); i++) {
                if(roomManager.getRooms().get(i).mustWin) {
                    result.add(roomManager.getRooms().get(i));
                }
            }
        } else {
            result.addAll(roomManager.getRooms());
        }
        return result;
    }

    /**
     * Claims tickets for the given phone number. The outcome is reported only through
     * view.showNotice.
     */
    public void claimReward(String phone) {
        TicketRequest request = new TicketRequest();
        request.phone = phone;
        request.activityId = "1";
        // Credentials are the user id and user token joined by "|".
        request.token = UserManager.getInstance().getUserId() + "|" + UserManager.getInstance().getUserToken();
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String content) {
                TicketResponse response = new TicketResponse();
                response.parse(content);
                if(response.success) {

                    // On success the granted count is added to both the total and the free ticket
                    // balances held locally.
                    UserManager.getInstance().getInfo().totalTicket += response.ticketNum;
                    UserManager.getInstance().getInfo().freeTicket += response.ticketNum;
                    view.showNotice("领取成功");
                } else {
                    // Error text is looked up in Labels by result code. When no entry exists or it
                    // is empty, the server's own message is shown.
                    String result = Labels.getInstance().resultMessages.get(response.code);
                    if(TextUtils.isEmpty(result)) {
                        result = response.message;
                    }
                    view.showNotice(result);
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    /**
     * Sends a CreateRoomRequest built from the room's platform and mode and the user's
     * credentials. Before sending, it clears the local room state held by the config RoomManager,
     * a different class from the RoomManager in this package. With a null callback, any reply goes
     * unhandled here.
     */
    public void leaveRoom(RoomInfo room) {
        CreateRoomRequest req = new CreateRoomRequest();
        req.userId = UserManager.getInstance().getUserId();
        req.token = UserManager.getInstance().getUserToken();
        req.platform = room.platform;
        req.mode = room.mode;
        com.veltalor.e7langapp.utils.config.RoomManager.getInstance().leaveRoom();
        SocketTask task = new SocketTask(req, null);
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    /**
     * Works like leaveRoom but sends a RoomLeaveRequest, which also names the room by its godId.
     * Local room state is cleared before sending, whatever the server replies.
     */
    public void sendRoomAction(RoomInfo room) {
        RoomLeaveRequest req = new RoomLeaveRequest();
        req.userId = UserManager.getInstance().getUserId();
        req.userToken = UserManager.getInstance().getUserToken();
        req.roomPlatform = room.platform;
        req.roomMode = room.mode;
        req.roomId = room.godId;
        com.veltalor.e7langapp.utils.config.RoomManager.getInstance().leaveRoom();
        SocketTask task = new SocketTask(req, null);
        SocketExecutor.getInstance().getExecutor().execute(task);
    }
}
