/*
 * Fetches withdrawal pages on the socket executor and passes them through a ListCache to the
 * result callback. Every call reuses one request object. User id, token and page size are set on
 * it once at construction. Its listPosition holds the paging cursor: reset to 0 on refresh, and
 * taken from each successful response. Error responses and failures still call back, with size 0
 * and the unchanged cache, so the list can end its loading state.
 */
package com.veltalor.e7langapp.activity.with_drawals_detail;

import android.content.Context;

import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.protocol.withdrawlist.WithdrawListRequest;
import com.veltalor.e7langapp.utils.protocol.withdrawlist.WithdrawListResponse;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

public class WithdrawalsLoader implements ListDataListener {
    private WithdrawListRequest request = new WithdrawListRequest();
    public ResultCallback callback;
    public ListCache cache;
    private Context context;

    public WithdrawalsLoader(Context context, ResultCallback callback) {
        this.callback = callback;
        this.context = context;
        cache = new ListCache(this);

        // Credentials are read once here, so later changes to the user are not seen by this
        // loader.
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        request.withdrawCount = AutoListView.pageSize;
    }

    /**
     * 加载数据 如果是true，就是下拉刷新，清空缓存加载数据；如果是false，就是上拉加载，在缓存加载数据
     */
    public void load(final boolean clear) {
        // A refresh restarts paging from the first record.
        if (clear) {
            request.listPosition = 0;
        }
        SocketTask task = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                WithdrawListResponse response = new WithdrawListResponse();
                response.parse(result);
                if (response.success) {
                    // The server's position becomes the cursor for the next load-more.
                    request.listPosition = response.listPosition;
                    cache.update(clear, response.withdrawList);
                    // The first argument is this page's row count; the second is every row
                    // gathered so far.
                    callback.showResult(response.withdrawList.size(), cache.getItems());
                } else {
                    callback.showResult(0, cache.getItems());
                }
            }

            @Override
            public void onError(String error) {
                callback.showResult(0, cache.getItems());
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }
}
