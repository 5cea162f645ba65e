/*
 * Drives the room screen: it sends room requests over the socket executor, relays menu lists and
 * messages from RoomMenuController to the activity, and builds and pays coupon orders. Creating it
 * sets the IM room id and enters the IM room, so that happens before any send. Network work is
 * queued as SocketTask or ApiRequestTask on SocketExecutor's executor. Results come back through
 * callbacks that update OkamiRoomManager's room info or UserManager's ticket count, or call the
 * RoomListener. The counter and level methods edit whichever draft forSeat selects, and
 * purchaseCoupons or purchaseForSeat then send their own draft once per unit.
 */
package com.veltalor.e7langapp.activity.okami_room;

import android.app.Activity;
import android.text.TextUtils;

import com.veltalor.e7langapp.activity.okami_room.callback.RoomCallback;
import com.veltalor.e7langapp.activity.okami_room.callback.RoomListener;
import com.veltalor.e7langapp.activity.okami_room.model.ChatMessage;
import com.veltalor.e7langapp.activity.okami_room.model.MessageType;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.utils.god.GodUser;
import com.veltalor.e7langapp.utils.net.roomaction.EmptyResponse;
import com.veltalor.e7langapp.utils.net.roomaction.KickRequest;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.room2.RoomInfoRequest;
import com.veltalor.e7langapp.utils.room2.RoomInfoResponse;
import com.veltalor.e7langapp.utils.ticket.OrderPlayRequest;
import com.veltalor.e7langapp.utils.ticket.TicketResponse;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.ErrorCode;
import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.messaging.PayManager;
import com.veltalor.e7langapp.utils.request.purchase.PurchaseRequest;
import com.veltalor.e7langapp.utils.request.purchase.PurchaseResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.youme.voiceengine.api;

import java.util.List;

/**
 * Presenter for the room screen. It forwards menu output to the activity and owns two order
 * drafts: couponOrder for coupon use and seatOrder for paying a seat user's game. forSeat picks
 * which draft the counter methods edit.
 */
public class OkamiRoomPresenter implements RoomCallback {

    /**
     * Receives list, message and order results; it is the activity passed to the constructor.
     */
    private RoomListener listener;
    private Activity activity;
    /**
     * Builds menus and runs the leave, exit and game toggle requests, reporting back through this
     * presenter as its RoomCallback.
     */
    private RoomMenuController menuController;

    /**
     * Last chat message built by sendTextMessage or sendImageMessage; each send replaces it with a
     * new object.
     */
    private ChatMessage message = new ChatMessage();

    private OrderPlayRequest couponOrder = new OrderPlayRequest();
    /**
     * Prefix built by buildTargetText for the system message sent after each successful coupon
     * payment; while it is empty the message begins with the payment text.
     */
    public String roomTagTxt = "";

    /**
     * Set by resetCounter; true makes the counter and level methods edit seatOrder, false makes
     * them edit couponOrder.
     */
    private boolean forSeat = false;
    /**
     * Total coupons for the current order, kept as unit times multiplier by setMultiplier and
     * setUnit and checked by canUseCoupon.
     */
    private int num = 1;
    private OrderPlayRequest seatOrder = new OrderPlayRequest();

    /**
     * Joins the IM room as soon as the presenter is built; the room id is set first so that
     * enterRoom runs after it.
     */
    public OkamiRoomPresenter(ActivityOkamiRoom activityOkamiRoom, int roomId) {
        this.listener = activityOkamiRoom;
        activity = activityOkamiRoom;
        menuController = new RoomMenuController(activity, this);
        ImManager.getInstance().setRoomId(String.valueOf(roomId));
        ImManager.getInstance().enterRoom(activity);
    }


    /**
     * Refreshes the shared room info from the server. The request reads the id, platform and mode
     * from OkamiRoomManager, and on success the callback writes mustWin, the user and max counts
     * and the seat list back into it. A failed or unsuccessful reply leaves the stored info
     * unchanged and shows nothing.
     */
    public void queryRoomState() {
        RoomInfoRequest roomInfoRequest = new RoomInfoRequest();
        roomInfoRequest.userId = UserManager.getInstance().getUserId();
        roomInfoRequest.userToken = UserManager.getInstance().getUserToken();
        roomInfoRequest.roomId = OkamiRoomManager.getInstance().getRoomInfo().godId;
        roomInfoRequest.platform =
                OkamiRoomManager.getInstance().getRoomInfo().platform;
        roomInfoRequest.mode = OkamiRoomManager.getInstance().getRoomInfo().mode;

        SocketTask transaction = new SocketTask(
                roomInfoRequest,
                new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        RoomInfoResponse roomInfoResponse = new RoomInfoResponse();
                        roomInfoResponse.setRoomId(OkamiRoomManager.getInstance()
                                .getRoomInfo().platform);
                        roomInfoResponse.parse(response);
                        if (roomInfoResponse.success) {
                            RoomInfo info = OkamiRoomManager.getInstance().getRoomInfo();
                            // The server sends mustWin as a number; only 1 maps to true, so 0 or
                            // any other value gives false.
                            info.mustWin = roomInfoResponse.mustWin == 1;
                            info.userCount = roomInfoResponse.userCount;
                            info.maxCount = roomInfoResponse.maxCount;
                            OkamiRoomManager.getInstance()
                                    .setSeats(roomInfoResponse.users);
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        // The call returns at once; the room info is updated later, when the callback runs.
        SocketExecutor.getInstance().getExecutor().execute(transaction);
    }

    /**
     * self chooses the menu: the voice, mic and leave items for the user's own seat, and only the
     * buy item otherwise.
     */
    public void showMenu(int id, boolean self) {
        menuController.showMenu(id, self);
    }

    @Override
    public void showItems(List<PageInfo> pageInfo, int id) {
        listener.showItems(pageInfo, id);
    }

    @Override
    public void showRoomItems(List<RoomItem> items, int id, int userId) {
        listener.showRoomItems(items, id, userId);
    }

    /**
     * View messages reach the activity through onGameToggled.
     */
    @Override
    public void showMessage(String content) {
        listener.onGameToggled(content);
    }

    public void leaveRoom() {
        menuController.leaveRoom();
    }

    public void exitRoom() {
        menuController.forceExitRoom();
    }

    /**
     * Shows the gift list held by OkamiRoomManager for the given menu id and seat.
     */
    public void showBuyMenu(int id, int seatId) {
        menuController.showGiftList(id, seatId);
    }


    /**
     * Builds a text message marked as a user message with the sender id, then hands both the raw
     * text and the message to ImManager.
     */
    public void sendTextMessage(String senderId, String text) {
        message = new ChatMessage();
        message.displayType = MessageType.TEXT;
        message.content = text;
        message.senderId = senderId;
        message.messageType = MessageType.USEASK;
        ImManager.getInstance().sendText(text, message);
    }

    /**
     * Only types 3, 4 and 5 are sent, as a play name, system info and a game URL; any other type
     * is dropped without notice.
     */
    public void sendMessageByType(int type, String text) {
        if (type == 3) {
            ImManager.getInstance().sendPlayName(text);
        } else if (type == 4) {
            ImManager.getInstance().sendSysInfo(text);
        } else if (type == 5) {
            ImManager.getInstance().sendGameUrl(text);
        }
    }

    /**
     * platform and mode are sent in the request's roomPlatform and roomMode fields. On success, or
     * on either accepted error code, the user is also kicked from the IM room.
     */
    public void kickUser(int userId, int platform, int mode) {
        KickRequest kickRequest = new KickRequest();
        kickRequest.userId = UserManager.getInstance().getUserId();
        kickRequest.userToken = UserManager.getInstance().getUserToken();
        kickRequest.kickId = userId;
        kickRequest.roomPlatform = platform;
        kickRequest.roomMode = mode;

        SocketTask transaction = new SocketTask(
                kickRequest,
                new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Only success and errorCode are read from the reply, so an empty-body
                        // response type is enough.
                        EmptyResponse kickResponse = new EmptyResponse();
                        kickResponse.parse(response);

                        // These two error codes are handled like success, so the user is still
                        // removed from the IM room.
                        if (kickResponse.success
                                || kickResponse.errorCode == ErrorCode.codeParse2107
                                || kickResponse.errorCode == ErrorCode.codeParse2102) {
                            ImManager.getInstance().kickUser(String.valueOf(userId));
                        } else {
                            // An unlabelled code falls back to the number itself; for example,
                            // error 9 with no label shows the toast text 9.
                            String notice = Labels.getInstance()
                                    .resultMessages.get(kickResponse.errorCode);
                            if (TextUtils.isEmpty(notice)) {
                                notice = kickResponse.errorCode + "";
                            }
                            OkamiRoomManager.getInstance().getListener().showToast(notice);
                        }
                    }

                    // Transport errors are ignored, so the user stays in the IM room and no toast
                    // appears.
                    @Override
                    public void onError(String error) {

                    }
                });
        SocketExecutor.getInstance().getExecutor().execute(transaction);
    }

    /**
     * Same as sendTextMessage, except that the URL goes into extra instead of content and
     * ImManager sends it as a file.
     */
    public void sendImageMessage(String senderId, String url) {
        message = new ChatMessage();
        message.displayType = MessageType.IMAGE;
        message.extra = url;
        message.senderId = senderId;
        message.messageType = MessageType.USEASK;
        ImManager.getInstance().sendFile(url, message);
    }

    /**
     * Sends the image with the current user's id as the sender.
     */
    public void sendImageToSelf(String url) {
        sendImageMessage(String.valueOf(UserManager.getInstance().getUserId()), url);
    }

    /**
     * The engine takes a mute flag, so enabling the speaker passes false.
     */
    public void setSpeakerEnabled(boolean on) {
        ImManager.getInstance().setSpeakerMute(!on);
    }

    public void openGame() {
        menuController.toggleGame(true);
    }

    public void closeGame() {
        menuController.toggleGame(false);
    }

    /**
     * Same inversion as setSpeakerEnabled: enabled true unmutes the microphone.
     */
    public void setMicEnabled(boolean enabled) {
        ImManager.getInstance().setMicMute(!enabled);
    }

    /**
     * Unlike the two methods above, enabled is passed to ImManager unchanged.
     */
    public void setPlayerMute(String user, boolean enabled) {
        ImManager.getInstance().setOtherMicMute(user, enabled);
    }

    /**
     * Goes to the voice engine's api class directly instead of through ImManager.
     */
    public void muteOtherMic(String userId, boolean enabled) {
        api.setOtherMicMute(userId, enabled);
    }

    /**
     * number is always 1 and payType is always 1. token is the user id and user token
     * joined by "|", for example 123|456.
     */
    public void sendGiftOrder(int toId, int num, int ticketId) {
        PurchaseRequest purchaseRequest = new PurchaseRequest();
        purchaseRequest.goodsId = ticketId;  //商品ID
        purchaseRequest.receiveId = toId;
        purchaseRequest.payType = 1;
        purchaseRequest.number = 1;  //购买数量
        purchaseRequest.desc = "送礼物";
        purchaseRequest.token = UserManager.getInstance().getUserId()
                + "|" + UserManager.getInstance().getUserToken();
        // ApiRequestTask runs on the same executor as the socket tasks.
        ApiRequestTask request = new ApiRequestTask(
                purchaseRequest,
                new ApiRequestTask.ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        PurchaseResponse purchaseResponse = new PurchaseResponse();
                        purchaseResponse.parse(response);

                        // On success the returned data and the activity go to PayManager to start
                        // payment, and nothing is reported through onOrderResult.
                        if (purchaseResponse.success) {
                            PayManager.getInstance().payAlipay(purchaseResponse.data,
                                    activity);
                        } else {
                            // If the failure carries no message, the whole raw response string is
                            // shown instead.
                            if (TextUtils.isEmpty(purchaseResponse.message)) {
                                listener.onOrderResult(response);
                            } else {
                                listener.onOrderResult(purchaseResponse.message);
                            }
                        }
                    }
                });
        SocketExecutor.getInstance().getExecutor().execute(request);
    }

    /**
     * Only slot id 2 is stored, as the level of the draft that forSeat selects; other ids are
     * ignored.
     */
    public void setSlotValue(int id, int value) {
        if (id == 2) {
            if (forSeat) {
                seatOrder.level = value;
            } else {
                couponOrder.level = value;
            }
        }
    }

    /**
     * Always writes the coupon draft, whatever forSeat is; initFromSeat sets the seat draft's
     * gameName itself.
     */
    public void setExtraInfo(String extra) {
        couponOrder.gameName = extra;
    }


    /**
     * Rebuilds roomTagTxt from the non-empty parts, with each of the first two followed by its
     * joiner character. For name A, an empty from and to B, the result is A帮B. All three empty
     * gives an empty string.
     */
    public void buildTargetText(String name, String from, String to) {
        roomTagTxt = "";
        if (!TextUtils.isEmpty(name)) {
            roomTagTxt = roomTagTxt + name + "帮";
        }
        if (!TextUtils.isEmpty(from)) {
            roomTagTxt = roomTagTxt + from + "向";
        }
        if (!TextUtils.isEmpty(to)) {
            roomTagTxt = roomTagTxt + to;
        }
    }

    /**
     * A level of -1 counts as not chosen; the level is set through setSlotValue.
     */
    public boolean isSelected() {
        return forSeat ? seatOrder.level != -1 : couponOrder.level != -1;
    }

    /**
     * Needs a nonzero ticket balance that covers num. With a balance of 5, num 6 fails and num 5
     * passes. After resetCounter num is 0, so any nonzero balance passes.
     */
    public boolean canUseCoupon() {
        return UserManager.getInstance().getInfo().totalTicket != 0
                && num <= UserManager.getInstance().getInfo().totalTicket;
    }

    /**
     * Starts a new count on both drafts: unit 1, multiplier 0 and num 0. Call it before
     * setMultiplier and setUnit, since they edit only the draft that forSeat picks.
     */
    public void resetCounter(boolean forSeat) {
        num = 0;
        seatOrder.playType = 1;
        couponOrder.playType = 1;

        seatOrder.ticketCount = 0;
        couponOrder.ticketCount = 0;

        this.forSeat = forSeat;
    }

    public boolean isSeatOrder() {
        return forSeat;
    }

    public int getCount() {
        return num;
    }

    /**
     * Stores multiple as the draft's ticketCount and recomputes num with the current unit; with
     * unit 2 and multiple 3, num becomes 6.
     */
    public void setMultiplier(int multiple) {
        if (forSeat) {
            num = seatOrder.playType * multiple;
            seatOrder.ticketCount = multiple;
        } else {
            num = couponOrder.playType * multiple;
            couponOrder.ticketCount = multiple;
        }
    }

    /**
     * Stores value as the draft's playType and recomputes num with the stored multiplier; after
     * the example above, setUnit(4) makes num 3 times 4, that is 12.
     */
    public void setUnit(int value) {
        if (forSeat) {
            num = seatOrder.ticketCount * value;
            seatOrder.playType = value;
        } else {
            num = couponOrder.ticketCount * value;
            couponOrder.playType = value;
        }
    }

    /**
     * Fills the seat draft from the chosen seat user and the room.
     */
    public void initFromSeat(GodUser user) {
        // The seat draft pays for the seat user's game: playId and gameName come from that user,
        // while userId and token are the current user's.
        seatOrder.userId = UserManager.getInstance().getUserId();
        seatOrder.userToken = UserManager.getInstance().getUserToken();
        // Both usePtPay and mustWin copy the room's mustWin flag.
        seatOrder.usePtPay = OkamiRoomManager.getInstance().getRoomInfo().mustWin;
        seatOrder.toId = OkamiRoomManager.getInstance().getRoomInfo().godId;
        seatOrder.playId = user.userId;
        seatOrder.gameName = user.name;
        seatOrder.mustWin = OkamiRoomManager.getInstance().getRoomInfo().mustWin;
    }

    /**
     * Sends couponOrder once per unit. Each success stores the new ticket balance, posts a system
     * message and lowers playType by 1, and the callback repeats the call until playType reaches
     * 0. With playType 3 that is three requests; then onOrderResult gets an empty string and
     * playType goes back to 1.
     */
    public void purchaseCoupons() {
        SocketTask transaction = new SocketTask(
                couponOrder,
                new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        TicketResponse couponResponse = new TicketResponse();
                        couponResponse.parse(response);

                        if (couponResponse.success) {
                            // The new balance goes both to the in-memory user info and to the
                            // saved profile, which is loaded first so that its other fields are
                            // kept.
                            UserManager.getInstance().getInfo()
                                    .totalTicket = couponResponse.totalTicket;
                            UserProfile profile = new UserProfile();
                            profile.load(activity);
                            profile.totalTicket = couponResponse.totalTicket;
                            profile.save(activity);

                            // The message reports ticketCount, the multiplier, once for each
                            // request sent.
                            String result = roomTagTxt
                                    + " 支付了" + couponOrder.ticketCount + "大神券";
                            ImManager.getInstance().sendSysInfo(result);

                            couponOrder.playType = couponOrder.playType - 1;

                            if (couponOrder.playType <= 0) {
                                listener.onOrderResult("");
                                // Resetting to 1 leaves the draft ready for the next order,
                                // matching resetCounter.
                                couponOrder.playType = 1;
                            } else {
                                purchaseCoupons(); //递归
                            }
                        } else {
                            // A server failure stops the loop and leaves playType at its lowered
                            // value; the notice uses the label for the error code, or the code
                            // itself.
                            String notice = Labels.getInstance()
                                    .resultMessages.get(couponResponse.errorCode);
                            if (TextUtils.isEmpty(notice)) {
                                notice = couponResponse.errorCode + "";
                            }

                            listener.onOrderResult(notice);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A transport error also stops the loop, with a fixed failure text sent to
                        // onOrderResult.
                        listener.onOrderResult("使用失败");
                    }
                });
        SocketExecutor.getInstance().getExecutor().execute(transaction);
    }

    /**
     * Same loop as purchaseCoupons, but on the seat draft. Each success lowers the unit by 1 until
     * it reaches 0.
     */
    public void purchaseForSeat() {
        SocketTask transaction = new SocketTask(
                seatOrder,
                new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        TicketResponse couponResponse = new TicketResponse();
                        couponResponse.parse(response);

                        if (couponResponse.success) {
                            UserManager.getInstance().getInfo()
                                    .totalTicket = couponResponse.totalTicket;
                            UserProfile profile = new UserProfile();
                            profile.load(activity);
                            profile.totalTicket = couponResponse.totalTicket;
                            profile.save(activity);

                            String result = roomTagTxt + " 支付了"
                                    + seatOrder.ticketCount + "大神券";
                            ImManager.getInstance().sendSysInfo(result);

                            // The seat draft's playType counts down the same way; with playType 2
                            // the seat order is sent twice.
                            seatOrder.playType = seatOrder.playType - 1;

                            if (seatOrder.playType <= 0) {
                                listener.onOrderResult("");
                                seatOrder.playType = 1;
                            } else {
                                purchaseForSeat(); //递归
                            }
                        } else {
                            // As in purchaseCoupons, a failure ends the loop and playType is not
                            // reset.
                            String notice = Labels.getInstance()
                                    .resultMessages.get(couponResponse.errorCode);
                            if (TextUtils.isEmpty(notice)) {
                                notice = couponResponse.errorCode + "";
                            }
                            listener.onOrderResult(notice);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Transport errors report a fixed failure text that differs from the
                        // coupon one.
                        listener.onOrderResult("买单失败");
                    }
                });
        SocketExecutor.getInstance().getExecutor().execute(transaction);
    }

    /**
     * Fills the coupon draft. playId is the user's own id, while the seat draft uses the
     * seat user instead.
     */
    public void initCouponRequest() {
        // Call before purchaseCoupons; level, gameName and the counts come from setSlotValue,
        // setExtraInfo and the counter methods.
        couponOrder.userId = UserManager.getInstance().getUserId();
        couponOrder.userToken = UserManager.getInstance().getUserToken();
        couponOrder.playId = UserManager.getInstance().getUserId();
        couponOrder.toId = OkamiRoomManager.getInstance().getRoomInfo().godId;
        couponOrder.usePtPay = OkamiRoomManager.getInstance().getRoomInfo().mustWin;
        couponOrder.mustWin = OkamiRoomManager.getInstance().getRoomInfo().mustWin;
    }

}
