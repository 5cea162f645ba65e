/*
 * Keeps the state of one chat room for the whole process, reached through getInstance: room info,
 * four seat slots, chat messages, items, rankings, and the closed, locked and silent flags. Seat
 * and message changes go to at most one RoomListener, and only when one is set. updateSeat and
 * removeUser also post a system chat message and call sendNotification. That method shows a
 * WarnNotifier notice in the background or opens a dialog activity in the foreground. exitRoom and
 * closeRoom send a request on the SocketExecutor. On success or code -2107 they call reset and
 * RoomManager.leaveRoom, then report an empty success string.
 */
package com.veltalor.e7langapp.activity.okami_room;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.activity_pop_toroom.ActivityNotiDialogToRoom;
import com.veltalor.e7langapp.activity.okami_room.model.ChatMessage;
import com.veltalor.e7langapp.activity.okami_room.model.MessageType;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.activity.okami_room.model.RoomRank;
import com.veltalor.e7langapp.lifecycle.AppLifecycleCallbacks;
import com.veltalor.e7langapp.receiver.notice.WarnNotifier;
import com.veltalor.e7langapp.utils.model.LinkConfig;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.AppContext;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.config.RoomManager;
import com.veltalor.e7langapp.utils.constants.ErrorCode;
import com.veltalor.e7langapp.utils.god.GodUser;
import com.veltalor.e7langapp.utils.h.room.CreateRoomRequest;
import com.veltalor.e7langapp.utils.h.room.RoomRequestBean;
import com.veltalor.e7langapp.utils.net.roomaction.RoomLeaveRequest;
import com.veltalor.e7langapp.utils.net.roomaction.SimpleResponse;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OkamiRoomManager {

    private RoomInfo roomInfo;
    /**
     * Filled with four slots by getSeats or setSeats. Slot i holds the user whose position is i +
     * 1, and an empty slot has userId -1 and name 昵称. The list is public, so outside writes reach
     * it without any listener call.
     */
    public List<GodUser> seats = new ArrayList<GodUser>();
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private List<RoomItem> items = new ArrayList<RoomItem>();
    private List<RoomRank> rankings = new ArrayList<RoomRank>();
    private RoomListener listener;
    /**
     * Created on the first getInstance call and never replaced; reset empties its state but keeps
     * the same object.
     */
    private static OkamiRoomManager instance;
    /**
     * Set by setClosed, read by isClosed, and put back to false by reset.
     */
    private boolean closed = false;
    private boolean locked = false;
    /**
     * Of these callbacks, this class itself calls only onSeatsChanged and onMessagesChanged, each
     * after a null check on the listener.
     */
    public interface RoomListener {
        void onSeatsChanged();                    //座位状态变更
        void onRoomEvent(int code, String text);
        void onRoomMessage(String text);
        void onMessagesChanged();                 //聊天消息变更
        void onRoomNotice(String text);
        void onItemsChanged();
        void onRankingsChanged();
        void showMessage(String text);            //退出/关闭房间的结果，空串为成功
        void showToast(String text);
        void showTip(String text);
        void onRoomLeft(String text);             //已离开聊天室
        void onVoiceJoined();                     //已加入语音频道
        void onSilenced();                        //大神发出全员禁言
        void onVoiceEvent(int event, String text);
    }

    /**
     * exitRoom and closeRoom take the user id and token from UserManager, not from these fields,
     * and reset leaves both values in place.
     */
    public void setUserIdAndToken(int userId, long token) {
        this.userId = userId;
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    private int userId;
    private long token;

    public long getToken() {
        return token;
    }

    /**
     * Lazily creates the shared instance with a plain null check and returns that same object on
     * every later call.
     */
    public static OkamiRoomManager getInstance(){

        if (instance == null){
            instance = new OkamiRoomManager();
        }

        return instance;
    }

    /**
     * Never returns null. After reset, or before setRoomInfo, it creates an empty RoomInfo whose
     * numbers are 0, and that object is not written to prefs.
     */
    public RoomInfo getRoomInfo(){
        if (roomInfo == null){
            roomInfo = new RoomInfo();
        }
        return roomInfo;
    }

    /**
     * Saves the new info to prefs at once, so loadFromPrefs can restore it later. The argument
     * must not be null, since saveToPrefs is called on it.
     */
    public void setRoomInfo(RoomInfo roomInfo) {

        this.roomInfo = roomInfo;
        this.roomInfo.saveToPrefs(AppContext.getInstance().getContext());
    }

    /**
     * Builds four placeholder slots only while the list is empty, reading roomInfo.maxCount
     * directly, so room info must be set first. With maxCount 3, the third and fourth slots get
     * icon_room_head_feng. Later calls return the same list unchanged, even if maxCount has since
     * changed.
     */
    public List<GodUser> getSeats() {
        if(seats.size() == 0){
            for (int i = 0; i < 4; i++){
                GodUser user = new GodUser();
                user.userId = -1;
                user.name = "昵称";
                user.position = -1;
                user.headIcon = R.mipmap.icon_room_head_kong;
                user.active = false;
                seats.add(user);
            }
            if(roomInfo.maxCount == 3){
                seats.get(2).headIcon = R.mipmap.icon_room_head_feng;
                seats.get(3).headIcon = R.mipmap.icon_room_head_feng;
            }
        }

        return seats;
    }
    /**
     * Rebuilds all four slots, then copies each user into slot position minus one, e.g. position 1
     * goes to slot 0. Positions outside 1 to 4 are skipped. headIcon is not copied, so each slot keeps
     * its empty or sealed icon.
     */
    public void setSeats(List<GodUser>  users) {
        // Starting from an empty list drops users left from an earlier call, so a user absent from
        // the new list loses their slot.
        seats.clear();
        for (int i = 0; i < 4; i++){
            GodUser user = new GodUser();
            user.userId = -1;
            user.name = "昵称";
            user.position = -1;
            user.active = false;
            user.headIcon = R.mipmap.icon_room_head_kong;
            seats.add(user);
        }
        if(roomInfo.maxCount == 3){
            seats.get(2).headIcon = R.mipmap.icon_room_head_feng;
            seats.get(3).headIcon = R.mipmap.icon_room_head_feng;
        }
        for (int i = 0; i < users.size(); i++) {
            GodUser user = users.get(i);
            // Writes into the caller's objects: every passed user ends with active false, while
            // the slot it is copied into becomes active.
            user.active = false;
            int index = user.position - 1;
            if (index >= 0 && index < 4){
                seats.get(index).active = true;
                seats.get(index).userId = user.userId;
                seats.get(index).name = user.name;
                seats.get(index).position = user.position;
                seats.get(index).level = user.level;
                seats.get(index).header = user.header;

            }
        }
        if (listener != null){
            listener.onSeatsChanged();
        }
    }

    /**
     * Matches by userId first: a known user's slot is replaced by the passed object itself, and
     * only the listener is told. Otherwise the user counts as joining. For example, position 3
     * fills slot 2, and position 0 fills slot 0 over whoever sits there. Position 5 fills no slot,
     * yet userCount still rises and the welcome is still posted.
     */
    public void updateSeat(GodUser user){

        for (int i=0; i<seats.size(); i++) {
            if (seats.get(i).userId == user.userId) {
                seats.set(i, user);
                if (listener != null){
                    listener.onSeatsChanged();
                }
                return;
            }
        }
        // Counted before the range check, so the count rises even when no slot is written.
        getRoomInfo().userCount++;
        int index = user.position - 1;
        //座位号为0时放入第一个座位
        if (index == -1){
            index = 0;
        }
        if (index >= 0 && index<4){
            seats.get(index).active = true;
            seats.get(index).userId = user.userId;
            seats.get(index).name = user.name;
            seats.get(index).position = user.position;
            seats.get(index).level = user.level;
            seats.get(index).header = user.header;
        }
        ChatMessage chatMessage = new ChatMessage();
        // The name is wrapped in an HTML font tag, and the same string goes to sendNotification
        // before the chat message is added.
        chatMessage.content = "欢迎 <font color='#b48c4d'>"+user.name+"</font> 加入房间";
        OkamiRoomManager.getInstance().sendNotification("欢迎 <font color='#b48c4d'>"+user.name+"</font> 加入房间");
        chatMessage.messageType = MessageType.SYSINFO;
        OkamiRoomManager.getInstance().addMessage(chatMessage);
        if (listener != null){
            listener.onSeatsChanged();
        }
    }
    //房间有新消息时提醒用户（后台时发通知，否则弹出对话框）
    public void sendNotification(String content){
        {
            // While silent is set, neither kind of alert appears.
            if(silent){  return;}
            // Alerts go out only while ImManager reports the room as not ready.
            if (ImManager.getInstance().isRoomReady()){
                return;
            }
            if (AppLifecycleCallbacks.getInstance().isInBackground()){
                // A new random requestCode from 0 to 999 is drawn per notice, so two notices may
                // get the same code.
                Random r = new Random();
                LinkConfig config = new LinkConfig();
                config.title = "新消息";
                config.content = "";

                // The message text travels in imagePath with content left empty; the foreground
                // branch does the same.
                config.imagePath = content;
                config.requestCode = r.nextInt(1000);
                config.targetClass = ActivityOkamiRoom.class;
                config.type = LinkConfig.JumpType.ACT;
                Context context = AppContext.getInstance().getContext();
                WarnNotifier notifier = new WarnNotifier(context, config);
                notifier.show();
            } else {
                LinkConfig config = new LinkConfig();
                config.title = "新消息";
                config.content = "";
                config.imagePath = content;
                config.targetClass = ActivityOkamiRoom.class;
                config.type = LinkConfig.JumpType.ACT;
                Context context = AppContext.getInstance().getContext();
                Intent intent = new Intent(context, ActivityNotiDialogToRoom.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // context that is not an Activity, which the context from AppContext may be.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", config);
                context.startActivity(intent);
            }
        }
    }
    //有用户离开房间
    public void removeUser(String  id){
        // Compares the text form of each slot's userId with id, so "42" matches userId 42 but
        // "042" does not. Every matching slot is cleared and lowers userCount by one. With no
        // match nothing changes, yet onSeatsChanged still fires.
        for (int i = 0; i < seats.size(); i++) {
            if ((""+seats.get(i).userId).equals(id)) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.content = "用户"+seats.get(i).name+"离开了房间。";
                chatMessage.messageType = MessageType.SYSINFO;
                chatMessage.senderId = ""+seats.get(i).userId;
                // The chat message and the notice are made before the slot is cleared, because
                // both read the leaving user's name.
                OkamiRoomManager.getInstance().addMessage(chatMessage);
                sendNotification("用户"+seats.get(i).name+"离开了房间。");
                seats.get(i).userId = -1;
                seats.get(i).name = "昵称";
                seats.get(i).position = -1;
                seats.get(i).active = false;
                seats.get(i).header = "";
                // headIcon goes back to icon_room_head_kong even for a slot that showed
                // icon_room_head_feng.
                seats.get(i).headIcon = R.mipmap.icon_room_head_kong;
                getRoomInfo().userCount--;
            }
        }
        if (listener != null){
            listener.onSeatsChanged();
        }
    }
    /**
     * Blanks only userId, name, position and active. header, level and headIcon stay, userCount is
     * unchanged, and the listener is not told.
     */
    public void clearSeats() {
        for (int i = 0; i < seats.size(); i++) {
            {
                seats.get(i).userId = -1;
                seats.get(i).name = "昵称";
                seats.get(i).position = -1;
                seats.get(i).active = false;
            }
        }
    }
    /**
     * Clears seats, chat and room info and drops the listener. items, rankings, locked, silent,
     * userId and token are kept.
     */
    public void reset() {
        seats.clear();
        messages.clear();
        // After this, a screen must call setListener again to get seat and message callbacks.
        listener = null;
        // The next getRoomInfo returns a fresh empty object; the copy saved in prefs is not
        // cleared here.
        roomInfo = null;
        closed = false;

    }

    public void setClosed(boolean close){
        closed = close;
    }
    public boolean isClosed(){
        return closed;
    }
    public List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * Swaps in the caller's list without a listener call; later addMessage calls append to that
     * list.
     */
    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public void addMessage(ChatMessage message){
        this.messages.add(message);
        if (listener != null){
            listener.onMessagesChanged();
        }
    }

    public List<RoomItem> getItems() {
        return items;
    }

    /**
     * Swaps the list reference, so a list taken earlier from getItems no longer reflects what is
     * stored.
     */
    public void setItems(List<RoomItem> items) {
        this.items = items;
    }

    public List<RoomRank> getRankings() {
        return rankings;
    }

    /**
     * Copies into the existing list rather than swapping it, so a list taken earlier from
     * getRankings sees the new entries.
     */
    public void setRankings(List<RoomRank> rankings) {
        this.rankings.clear();
        this.rankings.addAll(rankings);
    }

    public void setListener(RoomListener listener) {
        this.listener = listener;
    }

    public RoomListener getListener(){
        return this.listener;
    }

    /**
     * Builds the leave request from UserManager credentials and the current roomInfo, which is
     * read directly and must be set. The result reaches callback only through the inner
     * StringCallback, after the task runs on the SocketExecutor.
     */
    public void exitRoom(Context context, final StringCallback callback) {

        RoomLeaveRequest request = new RoomLeaveRequest();
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        request.roomPlatform = roomInfo.platform;
        request.roomMode = roomInfo.mode;
        // The room id sent is the godId of the room info.
        request.roomId = roomInfo.godId;

        SocketTask socketTask = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                SimpleResponse response = new SimpleResponse();
                response.parse(result);
                //错误码-2107也按退房成功处理
                if (response.success|| response.errorCode == ErrorCode.codeParse2107 ) {
                    // State is reset before leaveRoom and the caller's callback run, so by then
                    // the listener is already null.
                    OkamiRoomManager.this.reset();
                    RoomManager.getInstance().leaveRoom();
                    callback.onSuccess("");
                } else {
                    // Maps the error code to text through Labels.resultMessages. With no text, the
                    // bare code is sent, so a code of 17 with no label arrives as "17".
                    String msg = Labels.getInstance().resultMessages.get(response.errorCode);
                    if (TextUtils.isEmpty(msg)){
                        msg = response.errorCode+"";
                    }
                    callback.onError(msg);
                }
            }

            @Override
            public void onError(String error) {
                // A transport failure drops the error text and reports the fixed string 退房失败.
                callback.onError("退房失败");
            }
        });

        SocketExecutor.getInstance().getExecutor().execute(socketTask);
    }
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Read by sendNotification, which returns early while it is true; reset does not clear it.
     */
    private boolean silent= false;
    public boolean isSilent(){
        return silent;
    }
    /**
     * Sends platform and mode from the shared RoomInfo, creating an empty one if none exists.
     * Success or -2107 resets state just as exitRoom does.
     */
    public void closeRoom(Context context, final StringCallback callback) {

        CreateRoomRequest request = new CreateRoomRequest();
        // Goes through getRoomInfo, so with no room info set it sends 0 for platform and mode
        // instead of failing.
        RoomInfo info = OkamiRoomManager.getInstance().getRoomInfo();
        request.userId = UserManager.getInstance().getUserId();
        request.token = UserManager.getInstance().getUserToken();
        request.platform = info.platform;
        request.mode = info.mode;
        SocketTask socketTask = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed as RoomRequestBean; the handling that follows matches
                // exitRoom.
                RoomRequestBean response = new RoomRequestBean();
                response.parse(result);
                //错误码-2107也按退房成功处理
                if (response.success|| response.errorCode == ErrorCode.codeParse2107 ) {
                    OkamiRoomManager.this.reset();
                    RoomManager.getInstance().leaveRoom();
                    callback.onSuccess("");
                } else {
                    String msg = Labels.getInstance().resultMessages.get(response.errorCode);
                    if (TextUtils.isEmpty(msg)){
                        msg = response.errorCode+"";
                    }
                    callback.onError(msg);
                }
            }

            @Override
            public void onError(String error) {
                callback.onError("退房失败");
            }
        });

        SocketExecutor.getInstance().getExecutor().execute(socketTask);
    }

}
