/*
 * Drives the order screen. It fetches order pages through SocketTask, maps each server OrderItem
 * to an OkamiOrderItem and adds them to OrderDataStore, whose callback flows back here and on to
 * the OrderView. It remembers the tapped row. Given an uploaded image URL, it sends an UPLOAD
 * control request for that order; on success it marks the row in the store and sends a push
 * message through ApiRequestTask. All network work runs on the shared SocketExecutor.
 */
package com.veltalor.e7langapp.activity.okami_cutimg;

import android.content.Context;
import android.text.TextUtils;

import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.OrderRole;
import com.veltalor.e7langapp.utils.constants.OrderStatus;
import com.veltalor.e7langapp.utils.constants.UserRole;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.request.sendmessage.SendMessageRequest;
import com.veltalor.e7langapp.utils.request.sendmessage.SendMessageResponse;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.net.model.OrderItem;
import com.veltalor.e7langapp.utils.net.orders.OrderListRequest;
import com.veltalor.e7langapp.utils.net.orders.OrderListResponse;
import com.veltalor.e7langapp.utils.orderstatus.OrderControlRequest;
import com.veltalor.e7langapp.utils.orderstatus.OrderStatusResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;

import java.util.ArrayList;
import java.util.List;

public class OrderPresenter implements OrderListCallback {
    public OrderView view;
    private Context context;
    public OrderDataStore store;
    private int selectedIndex;

    /**
     * Construction starts the first load at once, so the view must already be ready to receive
     * onOrdersLoaded.
     */
    public OrderPresenter(Context context, OrderView view) {
        this.view = view;
        this.context = context;
        this.store = new OrderDataStore(this);
        loadOrders();
    }

    @Override
    public void onOrdersLoaded(int newCount, List<OkamiOrderItem> orders) {
        view.onOrdersLoaded(newCount, orders);
    }

    public int getStorePosition() {
        return store.getListPosition();
    }

    //拉取订单列表
    public void loadOrders() {
        OrderListRequest request = new OrderListRequest();
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        request.orderCount = AutoListView.pageSize;
        // The stored position is the paging cursor. After the first successful page it becomes 0
        // again only when refreshOrders clears the store.
        request.listPosition = store.getListPosition();
        SocketTask task = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                OrderListResponse result = new OrderListResponse();
                result.parse(response);
                // An unsuccessful result leaves the store and cursor untouched and tells the view
                // nothing.
                if (result.success) {
                    // A returned position of 0 is stored as 1, so the next loadOrders sends 1
                    // instead of the 0 used for a first or refreshed load.
                    if (result.listPosition == 0) {
                        store.setListPosition(1);
                    } else {
                        store.setListPosition(result.listPosition);//存位置
                    }
                    List<OkamiOrderItem> pageOrders = new ArrayList<>();
                    for (int i = 0; i < result.orders.size(); i++) {
                        OkamiOrderItem item = new OkamiOrderItem();
                        OrderItem dbItem = result.orders.get(i);
                        item.orderId = dbItem.orderId;
                        item.userName = dbItem.playName;
                        item.playTime = "" + dbItem.date;
                        item.ticketCount = "" + dbItem.ticketCount;
                        item.ticketType = dbItem.fromId;

                        // Only pending orders get an empty winState, which both the adapter and
                        // isSelectedPending read as awaiting upload. Every other status shows the
                        // 查看 label.
                        if (dbItem.status == OrderStatus.pending) {
                            item.winState = "";//显示上传图片
                        } else {
                            item.winState = "查看";//显示查看
                        }
                        pageOrders.add(item);
                    }
                    // Appending triggers onOrdersLoaded, with this page's size as newCount.
                    store.addOrders(pageOrders);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public void refreshOrders() {
        // Clearing resets the cursor to 0 before the request is built, so the fetch starts a fresh
        // list.
        store.clear();
        loadOrders();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isSelectedPending() {
        // An empty winState means pending; the selected index must still fall inside the store's
        // list.
        return TextUtils.isEmpty(store.getOrder(selectedIndex).winState);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void uploadImage(final int index, final String url) {
        OkamiOrderItem order = store.getOrder(index);
        OrderControlRequest request = new OrderControlRequest();
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        request.orderId = order.orderId;
        request.orderCtrl = OrderRole.UPLOAD;
        request.godImage = url;
        SocketTask uploadTask = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                OrderStatusResponse result = new OrderStatusResponse();
                result.parse(response);
                if (result.success) {
                    // On success the view is told first. Then the row is marked, and a push
                    // message is sent for that order with its ticketType passed as toUserId.
                    view.showMessage("上传成功");
                    //标记为已上传，并发送通知
                    store.markUploaded(index, url);
                    sendPushMessage(store.getOrder(index).orderId, UserRole.roleUser1,store.getOrder(index).ticketType);
                } else {
                    // Error text comes from the Labels map by error code and falls back to the
                    // bare code: code 12 with no label shows 12.
                    String message = Labels.getInstance().resultMessages.get(result.errorCode);
                    if (TextUtils.isEmpty(message)) {
                        message = result.errorCode + "";
                    }
                    view.showMessage(message);
                }
            }

            @Override
            public void onError(String error) {
                // A transport error also closes the activity's progress dialog through
                // showMessage.
                view.showMessage("网络错误");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(uploadTask);
    }

    private void sendPushMessage(final String orderId, final String flag, int toUserId) {
        SendMessageRequest request = new SendMessageRequest();
        // The token is the user id and user token joined by |, the same form
        // NotificationListActivity uses for its request token.
        request.token = UserManager.getInstance().getUserId() + "|" + UserManager.getInstance().getUserToken();
        request.flag = flag;
        request.toUserId = toUserId;
        request.orderId = orderId;
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String content) {
                SendMessageResponse response = new SendMessageResponse();
                response.parse(content);
                if (response.success) {
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

}
