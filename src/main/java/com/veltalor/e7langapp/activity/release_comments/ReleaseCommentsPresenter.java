/*
 * Keeps one OrderEvaluateRequest draft per screen and sends requests as SocketTask jobs on the
 * shared SocketExecutor. loadDetail must run first: it stamps the user id, token and order id onto
 * both its query and the draft, then copies the loaded values into the draft. The setters change
 * single draft fields as the user picks options, and submitComment fills in text and image before
 * sending that same draft object. Every outcome is reported to the ReleaseCommentsView.
 */
package com.veltalor.e7langapp.activity.release_comments;

import android.app.Activity;

import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.order.OrderEvaluateQuery;
import com.veltalor.e7langapp.utils.order.OrderEvaluateRequest;
import com.veltalor.e7langapp.utils.order.OrderEvaluateResponse;
import com.veltalor.e7langapp.utils.order.OrderStatusResponse;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

public class ReleaseCommentsPresenter implements CommentsBase {
    public ReleaseCommentsView view;
    /**
     * Reused for every submit; if submitComment runs before loadDetail, the user and order fields
     * have not been assigned here.
     */
    private OrderEvaluateRequest draft;
    private Activity activity;
    /**
     * Built with this presenter as its CommentsBase.
     */
    public CommentsHolder holder;

    public ReleaseCommentsPresenter(Activity activity, ReleaseCommentsView view) {
        this.view = view;
        this.activity = activity;
        this.draft = new OrderEvaluateRequest();
        holder = new CommentsHolder(this);
    }

    public void loadDetail(String orderId) {
        OrderEvaluateQuery loadDetailRequest = new OrderEvaluateQuery();
        loadDetailRequest.userId = UserManager.getInstance().getUserId();
        loadDetailRequest.userToken = UserManager.getInstance().getUserToken();
        loadDetailRequest.orderId = orderId;
        draft.userId = UserManager.getInstance().getUserId();
        draft.userToken = UserManager.getInstance().getUserToken();
        draft.orderId = orderId;

        SocketTask socketTask = new SocketTask(loadDetailRequest, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                OrderEvaluateResponse response = new OrderEvaluateResponse();
                response.parse(json);
                // The view is told first, then the draft takes the loaded evaluation and result,
                // so a resubmit without changes keeps them.
                if (response.success) {
                    view.onEvaluateLoaded(response);
                    draft.evaluation = response.evaluation;
                    draft.result = response.result;
                    draft.message = response.message;
                    draft.image = response.message;
                } else {
                    // A server failure and a transport error both reach the view as null, so the
                    // view cannot tell them apart.
                    view.onEvaluateLoaded(null);
                }
            }

            @Override
            public void onError(String error) {
                view.onEvaluateLoaded(null);
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(socketTask);
    }

    public void setGameResult(int result) {
        draft.result = result;
    }

    public void setEvaluation(int evaluation) {
        draft.evaluation = evaluation;
    }

    public void submitComment(String image, String message) {
        draft.message = message;
        draft.image = image;

        SocketTask socketTask = new SocketTask(draft, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                OrderStatusResponse response = new OrderStatusResponse();
                response.parse(json);
                if (response.success) {
                    // An empty string signals success to the view.
                    view.onCommitResult("");
                } else {
                    // A server failure and a transport error give the same fixed message; the
                    // error text from onError is never passed on.
                    view.onCommitResult("commit err");
                }
            }

            @Override
            public void onError(String error) {
                view.onCommitResult("commit err");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(socketTask);
    }
}
