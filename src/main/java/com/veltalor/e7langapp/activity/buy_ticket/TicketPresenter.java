/*
 * Links the ticket screen to ordering and payment. It forwards the loaded list to the view. buy()
 * sends a PurchaseRequest and, on success, passes response.data to PayManager's payAlipay with
 * payListener registered. When payment succeeds it asks the server for fresh user info, adds the
 * bought count to the local totalTicket, and reports back through TicketView.
 */
package com.veltalor.e7langapp.activity.buy_ticket;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.veltalor.e7langapp.utils.request.purchase.PurchaseRequest;
import com.veltalor.e7langapp.utils.request.purchase.PurchaseResponse;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.net.userinfo.UserInfoRequest;
import com.veltalor.e7langapp.utils.net.userinfo.UserInfoResponse;
import com.veltalor.e7langapp.utils.messaging.PayManager;
import com.veltalor.e7langapp.utils.messaging.PayManager.PayListener;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.List;

public class TicketPresenter implements TicketListListener {

    public TicketView view;
    public TicketLoader loader;
    /**
     * Remembered from the last buy() call so that payListener knows how many tickets to add; a new
     * buy() before payment finishes overwrites it.
     */
    public int number = 0;

    private Activity activity;
    public TicketPresenter(Activity activity, TicketView view) {
        this.activity = activity;
        this.view = view;
        // The loader is created last because it calls onTicketsLoaded at once, and that method
        // uses view.
        this.loader = new TicketLoader(this);
    }

    @Override
    public void onTicketsLoaded(List<TicketItem> tickets) {
        view.onTicketsLoaded(tickets);
    }

    public void buy(final int number, int goodsId) {
        this.number = number;
        PurchaseRequest request = new PurchaseRequest();
        request.receiveId = UserManager.getInstance().getUserId();
        // token joins the two UserManager values with "|".
        request.token = UserManager.getInstance().getUserId() + "|"
                + UserManager.getInstance().getUserToken();
        request.payType = 1;
        request.desc = "";
        request.goodsId = goodsId;
        request.number = number;
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String json) {
                PurchaseResponse response = new PurchaseResponse();
                response.parse(json);
                if (response.success) {
                    // An empty string tells the view that the order succeeded, so it keeps its
                    // progress dialog while payment runs.
                    view.onOrderResult("");
                    Log.i("znh", "z f b info success");
                    // The listener is registered before payAlipay starts, so the payment outcome
                    // reaches this presenter.
                    PayManager.getInstance().setPayListener(payListener);
                    PayManager.getInstance().payAlipay(response.data, activity);
                } else {
                    // The server's message is shown when present; otherwise the view gets "支付失败".
                    view.onOrderResult(TextUtils.isEmpty(response.message) ? "支付失败" : response.message);
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    PayListener payListener = new PayListener() {
        @Override
        public void onSuccess() {
            loadUserInfo();
            // Only the pack's number is added, not its giftCount: with a total of 5, buying the
            // 16-ticket pack shows 21. The info request runs in parallel.
            UserManager.getInstance().getInfo().totalTicket += number;
            view.onPayResult("");
        }

        @Override
        public void onFailure() {
            view.onPayResult("支付失败");
        }
    };

    private void loadUserInfo() {
        UserInfoRequest request = new UserInfoRequest();
        request.searchId = UserManager.getInstance().getUserId();
        // searchId and userId are both the current user, so this fetches the user's own info.
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        SocketTask task = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                UserInfoResponse userInfoResponse = new UserInfoResponse();
                userInfoResponse.parse(response);
                if (userInfoResponse.success) {
                    // Counts are updated only on a successful parse; failures leave the local
                    // total from onSuccess in place.
                    UserManager.getInstance().updateCounts(userInfoResponse);
                }
            }

            @Override
            public void onError(String message) {

            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }
}
