/*
 * Loads pages of earnings records through a socket task and feeds successful results into
 * EarningsRecordModel, which calls back into onRecordsLoaded to reach the view. Call setRefresh
 * before loadData to choose between starting over and fetching the next page.
 */
package com.veltalor.e7langapp.activity.earnings_record;

import android.content.Context;

import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.net.history.HistoryRequest;
import com.veltalor.e7langapp.utils.net.history.HistoryResponse;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.List;

public class EarningsRecordPresenter implements EarningsDataListener {
    private Context context;
    public EarningsRecordView view;
    public EarningsRecordModel model;
    public boolean isRefresh = true;
    /**
     * One request object is reused for every load. The user id, search id, token and page size are
     * filled once in the constructor, and only listPosition changes per call.
     */
    private HistoryRequest params = new HistoryRequest();
    public EarningsRecordPresenter(Context context, EarningsRecordView view) {
        this.context = context;
        this.view = view;
        this.model = new EarningsRecordModel(this);
        params.userId = UserManager.getInstance().getUserId();
        params.searchId = UserManager.getInstance().getUserId();
        params.userToken = UserManager.getInstance().getUserToken();
        params.orderCount = AutoListView.pageSize;
    }

    @Override
    public void onRecordsLoaded(int length, List<EarningsRecord> records) {
        view.showRecords(length,records);
    }
    public void setRefresh(boolean refresh) {
        this.isRefresh = refresh;
    }
    public void loadData()
    {
        // A refresh restarts at position 0 in both the request and the model. Load-more sends the
        // position the server returned with the previous successful page.
        if (isRefresh)
        {
            params.listPosition = 0;
            model.setListPosition(0);
        }else
        {
            //如果是加载更多
            //必须知道已经显示到第几条
            params.listPosition = model.getListPosition();
        }
        SocketTask task = new SocketTask(params, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                HistoryResponse res = new HistoryResponse();
                res.parse(data);
                // isRefresh is read here when the response arrives, not when the request was sent.
                // An unsuccessful response changes nothing, and the view is not called.
                if (res.success) {
                    //载入成功，更新位置和记录
                    model.setListPosition(res.listPosition);
                    model.updateRecords(isRefresh,res.orders);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }
}
