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
	public TicketRecordStore loader;
	public String keyword = "";
	private Context context;
	private int page;
	private boolean loadMore = true;

	private OrderEvaluationRequest commentRequest = new OrderEvaluationRequest();

	public TicketRecordPresenter(Context context, TicketRecordView view) {
		this.context = context;
		this.view = view;
		loader = new TicketRecordStore(this);
	}

	public void reset() {
		keyword = "";
		loader.reset();
	}

	public void loadRecords() {
		OrderListRequest request = new OrderListRequest();
		request.userId = UserManager.getInstance().getUserId();
		request.userToken = UserManager.getInstance().getUserToken();
		request.orderCount = AutoListView.pageSize;
		request.listPosition = loader.getCurrentPage();
		SocketTask task = new SocketTask(request, new StringCallback() {
			@Override
			public void onSuccess(String message) {
				OrderListResponse response = new OrderListResponse();
				response.parse(message);
				if (response.success) {
					loader.setCurrentPage(response.listPosition);
					if (response.listPosition == 0)
						loader.appendRecords(1, response.orders);
					else
						loader.appendRecords(response.orders.size(),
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

	public void loadOtherRecords() {
		com.veltalor.e7langapp.utils.net.orders.OrderListRequest request = new com.veltalor.e7langapp.utils.net.orders.OrderListRequest();
		request.userId = UserManager.getInstance().getUserId();
		request.userToken = UserManager.getInstance().getUserToken();
		request.orderCount = AutoListView.pageSize;
		request.listPosition = loader.getCurrentPage();
		SocketTask task = new SocketTask(request, new StringCallback() {
			@Override
			public void onSuccess(String message) {
				com.veltalor.e7langapp.utils.net.orders.OrderListResponse response = new com.veltalor.e7langapp.utils.net.orders.OrderListResponse();
				response.parse(message);
				if (response.success) {
					loader.setCurrentPage(response.listPosition);
					if (response.listPosition == 0)
						loader.appendRecords(1, response.orders);
					else
						loader.appendRecords(response.orders.size(),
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

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void useTicket(final int position, final String orderId,
			int orderCtrl, final int toUserId, final String flag) {
		OrderControlRequest request = new OrderControlRequest();
		request.userId = UserManager.getInstance().getUserId();
		request.userToken = UserManager.getInstance().getUserToken();
		request.orderId = orderId;
		request.orderCtrl = orderCtrl;
		request.godImage = keyword;
		final String godImage = keyword;
		keyword = "";
		SocketTask task = new SocketTask(request, new StringCallback() {
			@Override
			public void onSuccess(String message) {
				OrderStatusResponse response = new OrderStatusResponse();
				response.parse(message);
				if (response.success) {
					loader.setStatus(position, response.orderStatus);
					if (!TextUtils.isEmpty(godImage))
						loader.setImageUrl(position, godImage);
					sendRequest(orderId, flag, toUserId);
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

	public void loadPage(int page) {
		loader.markCompleted(page);
	}

	@Override
	public void onRecordsLoaded(int itemsCount, List<OrderItem> data) {
		view.showRecords(itemsCount, data);
	}

	public void load(boolean isUse) {
		if (isUse)
			loadRecords();
		else
			loadOtherRecords();
	}

	public void reload(boolean isUse) {
		loader.reset();
		load(isUse);
	}

	public boolean isLoadMore() {
		return loadMore;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	public void prepareComment(String orderId) {
		commentRequest.userId = UserManager.getInstance().getUserId();
		commentRequest.token = UserManager.getInstance().getUserToken();
		commentRequest.orderId = orderId;
	}

	public void setCommentOffset(int offset) {
		commentRequest.result = offset;
	}

	public void setCommentType(int type) {
		commentRequest.evaluation = type;
	}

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
						sendRequest(orderId, UserRole.resultBad, toUserId);
					else
						sendRequest(orderId, UserRole.resultGood, toUserId);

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

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	private void sendRequest(String orderId, String flag, int toUser) {
		SendMessageRequest request = new SendMessageRequest();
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
