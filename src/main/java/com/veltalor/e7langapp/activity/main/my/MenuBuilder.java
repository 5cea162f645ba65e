/*
 * Builds the fixed list of menu entries for the user's page and sends the request that creates a
 * room hosted by the current user. The constructor fills a reusable RoomSettingsRequest with the
 * user's credentials and default settings, then immediately pushes the menu to the MyContentView
 * listener. sendRequest overwrites the settings and queues a SocketTask on the shared executor. On
 * a successful reply it stores a host-side RoomInfo, gifts and rankings in OkamiRoomManager and
 * saves the settings; on failure it maps the error code to text. Both outcomes reach the listener
 * through showMessage.
 */
package com.veltalor.e7langapp.activity.main.my;

import android.content.Context;
import android.text.TextUtils;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.CheckState;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.constants.ToggleState;
import com.veltalor.e7langapp.utils.h.room.RoomRequestBase;
import com.veltalor.e7langapp.utils.h.room.RoomSettingsRequest;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单
 *
 */

public class MenuBuilder {
    /**
     * Receives both the built menu and the room-creation outcome; MenuPresenter passes itself
     * here.
     */
    private MyContentView listener;
    /**
     * One request object reused by every sendRequest call: the constructor sets credentials and
     * defaults, and each send overwrites the settings fields.
     */
    private RoomSettingsRequest request = new RoomSettingsRequest();

    public MenuBuilder(Context context, MyContentView listener) {
        this.context = context;
        this.listener = listener;
        // Id and token are copied once here and are not reread on later sends.
        request.userId = UserManager.getInstance().getUserId();
        request.token = UserManager.getInstance().getUserToken();
        request.maxUser = 5;
        request.mode = CheckState.stateOff;
        request.platform = ToggleState.toggleOn;
        request.level = MetalIds.defaultLevel;
        // buildMenu runs inside the constructor and calls listener.showItems, so the listener must
        // already reach its view before this builder is created.
        buildMenu();
    }

    /**
     * Kept for saveSettings after a successful room creation.
     */
    private Context context;

    /**
     * List order is display order; each entry carries its own type code (2, 0, 9, 8, 4), not its
     * position.
     */
    public void buildMenu() {

        List<MyContentItem> items = new ArrayList<>();
        MyContentItem order = new MyContentItem();
        order.iconRes = R.mipmap.icon_my_order;
        order.title = "订单记录";
        order.subtitle = "";
        order.type = 2;
        items.add(order);

        MyContentItem ticket = new MyContentItem();
        ticket.iconRes = R.mipmap.icon_my_ticket;
        ticket.title = "购买大神券";
        ticket.subtitle = "大神券有买有送！";
        ticket.type = 0;
        items.add(ticket);

        MyContentItem ticketCode = new MyContentItem();
        ticketCode.iconRes = R.mipmap.icon_my_duihuan;
        ticketCode.title = "输入兑换码";
        ticketCode.subtitle = "";
        ticketCode.type = 9;
        items.add(ticketCode);

        MyContentItem activityL = new MyContentItem();
        activityL.iconRes = R.mipmap.icon_my_serve;
        activityL.title = "关于我们";
        activityL.subtitle = "联系客服";
        activityL.type = 8;
        items.add(activityL);

        MyContentItem settings = new MyContentItem();
        settings.iconRes = R.mipmap.icon_my_set;
        settings.title = "设置";
        settings.subtitle = "";
        settings.type = 4;
        items.add(settings);

        listener.showItems(items);
    }


    /**
     * flags lands in request.level. The callback reads mode, platform, maxUser, mustWin and level
     * back from the shared request when the reply arrives, not from copies taken at send time.
     */
    public void sendRequest(int platform, int flags, int mode, int maxUser, boolean mustWin) {
        request.platform = platform;
        request.level = flags;
        request.mode = mode;
        request.maxUser = maxUser;
        request.mustWin = mustWin;

        SocketTask task = new SocketTask(this.request, new StringCallback() {
            @Override
            public void onSuccess(String string) {
                // The room manager is cleared before the reply is parsed, so after a failure it
                // stays empty and it is refilled only on success.
                OkamiRoomManager.getInstance().reset();

                RoomRequestBase response = new RoomRequestBase();
                response.parse(string);

                // The current user becomes the host: isGod true, userCount 1, and maxCount and the
                // other settings copied from the request.
                if (response.success) {
                    RoomInfo roomInfo = new RoomInfo();
                    roomInfo.godId = UserManager.getInstance().getUserId();
                    roomInfo.godHeader = UserManager.getInstance().getInfo().header;
                    roomInfo.godTitle = UserManager.getInstance().getInfo().title;
                    roomInfo.godName = UserManager.getInstance().getUserName();
                    roomInfo.userCount = 1;
                    roomInfo.mode = request.mode;
                    roomInfo.platform = request.platform;
                    roomInfo.evaluationAll = UserManager.getInstance().getInfo().totalEvaluation;
                    roomInfo.evaluationGood = UserManager.getInstance().getInfo().goodEvaluation;
                    roomInfo.maxCount = request.maxUser;
                    roomInfo.isGod = true;
                    roomInfo.mustWin = request.mustWin;
                    roomInfo.level = request.level;

                    // Settings are saved only after the server accepted them.
                    request.saveSettings(context);

                    OkamiRoomManager.getInstance().setRoomInfo(roomInfo);
                    OkamiRoomManager.getInstance().setUserIdAndToken(UserManager.getInstance().getUserId(),
                            UserManager.getInstance().getUserToken());
                    OkamiRoomManager.getInstance().setItems(response.gifts);
                    OkamiRoomManager.getInstance().setRankings(response.prices);

                    // An empty message signals success; every failure path passes non-empty text.
                    listener.showMessage("");
                } else {
                    // Codes without a label fall back to the number itself: errorCode 42 with no
                    // entry shows "42".
                    String message = Labels.getInstance().resultMessages.get(response.errorCode);
                    if (TextUtils.isEmpty(message)) {
                        message = "" + response.errorCode;
                    }
                    listener.showMessage(message);
                }
            }

            @Override
            public void onError(String error) {
                listener.showMessage("请求失败");
            }
        });
        // sendRequest returns at once; the result comes only through the callback.
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public void refresh() {
    }
}
