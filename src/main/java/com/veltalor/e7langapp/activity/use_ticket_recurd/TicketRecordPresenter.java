/*
 * Loads a user's order records page by page, changes order status and submits order evaluations,
 * sending each request to the server and passing results or error text to a TicketRecordView.
 * Paging state lives in TicketRecordStore: each load reads its list position, and the store
 * reports loaded rows back through onRecordsLoaded. A pending uploaded image is kept in
 * uploadedImage until the next controlOrder call uses it. An evaluation is built in steps on one
 * shared request object: prepareComment, then the result and evaluation setters, then
 * submitComment. Successful status changes and evaluations each end with a push message to the
 * other user.
 */
package com.veltalor.e7langapp.activity.use_ticket_recurd;

import android.content.Context;
import android.text.TextUtils;

import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.UserRole;
import com.veltalor.e7langapp.utils.request.sendmessage.SendMessageRequest;
import com.veltalor.e7langapp.utils.request.sendmessage.SendMessageResponse;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.net.model.OrderItem;
import com.veltalor.e7langapp.utils.net.model.OrderListRequest;
import com.veltalor.e7langapp.utils.net.model.OrderListResponse;
import com.veltalor.e7langapp.utils.h.order.OrderEvaluationRequest;
import com.veltalor.e7langapp.utils.h.order.OrderResponse;
import com.veltalor.e7langapp.utils.orderstatus.OrderControlRequest;
import com.veltalor.e7langapp.utils.orderstatus.OrderStatusResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.List;

public class TicketRecordPresenter implements RecordLoadCallback {

	public TicketRecordView view;
	/**
	 * Built with this presenter as its callback, so the store's record updates come back through
	 * onRecordsLoaded.
	 */
	public TicketRecordStore store;
	/**
	 * Holds an image path waiting to go out with the next controlOrder request; reset and
	 * controlOrder both clear it back to empty.
	 */
	public String uploadedImage = "";
	private Context context;
	/**
	 * Only stored and read back here, so a caller can remember which row an image upload belongs
	 * to.
	 */
	private int uploadPosition;
	private boolean loadMore = true;

	/**
	 * One request object reused for every evaluation, so fields set for an earlier order stay
	 * until overwritten.
	 */
	private OrderEvaluationRequest commentRequest = new OrderEvaluationRequest();

	public TicketRecordPresenter(Context context, TicketRecordView view) {
		this.context = context;
		this.view = view;
		store = new TicketRecordStore(this);
	}

	/**
	 * Drops any pending image and the store's paging state.
	 */
	public void reset() {
		uploadedImage = "";
		store.reset();
	}

	public void loadBuyerRecords() {
		OrderListRequest request = new OrderListRequest();
		request.userId = UserManager.getInstance().getUserId();
		request.userToken = UserManager.getInstance().getUserToken();
		request.orderCount = AutoListView.pageSize;
		// The store's position is sent so the server returns the next page after the rows already
		// loaded.
		request.listPosition = store.getListPosition();
		SocketTask task = new SocketTask(request, new StringCallback() {
			@Override
			public void onSuccess(String message) {
				OrderListResponse response = new OrderListResponse();
				response.parse(message);
				if (response.success) {
					// The position returned by the server is saved first, so the next call
					// continues from it.
					store.setListPosition(response.listPosition);
					// A returned position of 0 passes a count of 1; otherwise the count is the
					// number of orders in the page, e.g. a page of 10 orders gives 10.
					if (response.listPosition == 0)
						store.appendRecords(1, response.orders);
					else
						store.appendRecords(response.orders.size(),
								response.orders);
				} else {
					// Looks up a readable label for the error code; when none exists the bare code
					// is shown, e.g. code 5 with no label shows "5".
					String text = Labels.getInstance().resultMessages
							.get(response.errorCode);
					if (TextUtils.isEmpty(text)) {
						text = response.errorCode + "";
					}
					view.showError(text);
				}
			}

			@Override
			public void onError(String message) {
				view.showError("网络错误");
			}
		});
		SocketExecutor.getInstance().getExecutor().execute(task);
	}

	public void loadSellerRecords() {
		// Same flow as loadBuyerRecords, but with the request and response types from the
		// net.orders package.
		com.veltalor.e7langapp.utils.net.orders.OrderListRequest request = new com.veltalor.e7langapp.utils.net.orders.OrderListRequest();
		request.userId = UserManager.getInstance().getUserId();
		request.userToken = UserManager.getInstance().getUserToken();
		request.orderCount = AutoListView.pageSize;
		request.listPosition = store.getListPosition();
		SocketTask task = new SocketTask(request, new StringCallback() {
			@Override
			public void onSuccess(String message) {
				com.veltalor.e7langapp.utils.net.orders.OrderListResponse response = new com.veltalor.e7langapp.utils.net.orders.OrderListResponse();
				response.parse(message);
				if (response.success) {
					store.setListPosition(response.listPosition);
					if (response.listPosition == 0)
						store.appendRecords(1, response.orders);
					else
						store.appendRecords(response.orders.size(),
								response.orders);
				} else {
					String text = Labels.getInstance().resultMessages
							.get(response.errorCode);
					if (TextUtils.isEmpty(text)) {
						text = response.errorCode + "";
					}
					view.showError(text);
				}
			}

			@Override
			public void onError(String message) {
				view.showError("网络错误");
			}
		});
		SocketExecutor.getInstance().getExecutor().execute(task);
	}

	public void setUploadedImage(String uploadedImage) {
		this.uploadedImage = uploadedImage;
	}

	public void controlOrder(final int position, final String orderId,
			int orderCtrl, final int toUserId, final String flag) {
		OrderControlRequest request = new OrderControlRequest();
		request.userId = UserManager.getInstance().getUserId();
		request.userToken = UserManager.getInstance().getUserToken();
		request.orderId = orderId;
		request.orderCtrl = orderCtrl;
		request.godImage = uploadedImage;
		// The image is copied and the field cleared before sending, so it goes with this one
		// request only, and an upload made while this request is pending is not mixed into it.
		final String godImage = uploadedImage;
		uploadedImage = "";
		SocketTask task = new SocketTask(request, new StringCallback() {
			@Override
			public void onSuccess(String message) {
				OrderStatusResponse response = new OrderStatusResponse();
				response.parse(message);
				if (response.success) {
					store.setStatus(position, response.orderStatus);
					// Only a non-empty image replaces the row's image, so a status change made
					// with no upload keeps the existing image.
					if (!TextUtils.isEmpty(godImage))
						store.setImageUrl(position, godImage);
					// The push uses the flag chosen by the caller, and it is sent only after the
					// server accepts the change.
					sendPushMessage(orderId, flag, toUserId);
				} else {
					String text = Labels.getInstance().resultMessages
							.get(response.errorCode);
					if (TextUtils.isEmpty(text)) {
						text = response.errorCode + "";
					}
					view.showError(text);
				}
			}

			@Override
			public void onError(String message) {
				view.showError("网络错误");
			}
		});
		SocketExecutor.getInstance().getExecutor().execute(task);
	}

	public void markCompleted(int position) {
		store.markCompleted(position);
	}

	@Override
	public void onRecordsLoaded(int itemsCount, List<OrderItem> data) {
		view.showRecords(itemsCount, data);
	}

	/**
	 * Chooses the buyer or seller request; the rest of the flow is the same for both.
	 */
	public void load(boolean buyer) {
		if (buyer)
			loadBuyerRecords();
		else
			loadSellerRecords();
	}

	/**
	 * The store is reset first, so the load starts from its initial position rather than appending
	 * to old rows.
	 */
	public void reload(boolean buyer) {
		store.reset();
		load(buyer);
	}

	public boolean isLoadMore() {
		return loadMore;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	/**
	 * Must come before the setters and submitComment, because it fills user, token and order id on
	 * the shared request.
	 */
	public void prepareComment(String orderId) {
		commentRequest.userId = UserManager.getInstance().getUserId();
		commentRequest.token = UserManager.getInstance().getUserToken();
		commentRequest.orderId = orderId;
	}

	public void setCommentResult(int result) {
		commentRequest.result = result;
	}

	public void setCommentEvaluation(int evaluation) {
		commentRequest.evaluation = evaluation;
	}

	/**
	 * The orderId argument is used only for the push message; the order id sent for the evaluation
	 * is the one given to prepareComment.
	 */
	public void submitComment(final String orderId, String text,
			final int toUserId) {
		commentRequest.message = text;
		SocketTask task = new SocketTask(commentRequest, new StringCallback() {
			@Override
			public void onSuccess(String message) {
				OrderResponse response = new OrderResponse();
				response.parse(message);
				if (response.success) {
					view.showMessage("");
					// 发消息
					if (commentRequest.evaluation == 2)
						sendPushMessage(orderId, UserRole.resultBad, toUserId);
					else
						sendPushMessage(orderId, UserRole.resultGood, toUserId);

				} else {
					view.showMessage("评论失败");
				}
			}

			@Override
			public void onError(String message) {
				view.showMessage("网络错误");
			}
		});
		SocketExecutor.getInstance().getExecutor().execute(task);
	}

	public void setUploadPosition(int position) {
		this.uploadPosition = position;
	}

	public int getUploadPosition() {
		return uploadPosition;
	}

	private void sendPushMessage(String orderId, String flag, int toUser) {
		SendMessageRequest request = new SendMessageRequest();
		// The token joins user id and user token with a bar, e.g. user 42 with token abc gives
		// "42|abc".
		request.token = UserManager.getInstance().getUserId() + "|"
				+ UserManager.getInstance().getUserToken();
		request.flag = flag;
		request.toUserId = toUser;
		request.orderId = orderId;
		ApiRequestTask task = new ApiRequestTask(request,
				new ApiRequestTask.ResponseListener() {

					@Override
					public void onResponse(String message) {
						SendMessageResponse response = new SendMessageResponse();
						response.parse(message);
						if (response.success) {
						}
					}
				});
		SocketExecutor.getInstance().getExecutor().execute(task);
	}
}
