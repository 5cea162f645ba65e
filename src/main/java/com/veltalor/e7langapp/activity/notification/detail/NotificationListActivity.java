/*
 * Base screen for a paged list of push messages. onCreate sets up the AutoListView, the adapter
 * and a GetMessagesRequest, then starts the first load. Each loadPage runs an ApiRequestTask on
 * the shared socket executor. A successful response advances request.pos and hands the messages to
 * the subclass's onItemsLoaded. Subclasses keep their own accumulated list and pass it back
 * through showItems, which copies it into the adapter's list.
 */
package com.veltalor.e7langapp.activity.notification.detail;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.api.push.PushMessage;
import com.veltalor.e7langapp.utils.request.messagelist.GetMessagesRequest;
import com.veltalor.e7langapp.utils.request.messagelist.MessageListResponse;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.volley.VolleyManager;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;

import java.util.ArrayList;
import java.util.List;

//显示通知消息的列表
public abstract class NotificationListActivity extends BaseTitleActivity implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    private int type = 1;
    /**
     * This is the adapter's backing list; after createAdapter only showItems changes it.
     */
    private List<NotificationItem> items;
    private AutoListView autoList;
    private NotificationAdapter adapter;
    /**
     * The request is reused for every page, so pos carries the server's cursor from one response
     * to the next request.
     */
    private GetMessagesRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_detial_base);
        init();
        initTitle();
    }

    private void init() {
        autoList = (AutoListView) findViewById(R.id.autoList);
        autoList.setOnRefreshListener(this);
        autoList.setOnLoadListener(this);

        // createAdapter creates items and adapter, so it must run before any load can reach
        // showItems.
        BaseAdapter adapter = createAdapter();
        autoList.setAdapter(adapter);

        // The "type" extra, default 1, is sent as request.type.
        type = getIntent().getIntExtra("type", 1);

        request = new GetMessagesRequest();
        request.count = AutoListView.pageSize;
        request.type = type;
        // User id and user token are joined by "|". OrderPresenter.sendPushMessage uses the same
        // format.
        request.token = UserManager.getInstance().getUserId() + "|" + UserManager.getInstance().getUserToken();
        loadPage(true);
    }

    protected BaseAdapter createAdapter() {
        items = new ArrayList<>();
        adapter = new NotificationAdapter(VolleyManager.getInstance().getImageLoader(), items);
        autoList.setResultSize(items.size());
        return adapter;
    }

    protected void showItems(List<NotificationItem> msgs) {
        items.clear();
        items.addAll(msgs);
        autoList.setResultSize(msgs.size());
        adapter.notifyDataSetChanged();
    }

    protected void finishRefresh() {
        autoList.setLastUpdateNow();
    }

    protected void finishLoad() {
        autoList.onLoadComplete();
    }

    protected void loadPage(final boolean isRefresh) {
        // A refresh restarts from position 0, while load-more sends the pos saved from the last
        // success.
        if (isRefresh)
            request.pos = 0;
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String content) {
                MessageListResponse response = new MessageListResponse();
                response.parse(content);
                if (response.success) {
                    request.pos = response.nextPos;
                    onItemsLoaded(response.messages);
                    // This runs after onItemsLoaded, so it replaces the total that showItems set.
                    // With 20 rows shown from a 10-message page, setResultSize(20) becomes
                    // setResultSize(10).
                    if (request.pos == 0)
                        autoList.setResultSize(1);//pos==0表示数据库里只有这么多消息
                    else
                        autoList.setResultSize(response.messages.size());
                } else {
                    // On failure pos keeps its value, so a retry asks for the same page.
                    finishRefresh();
                    finishLoad();
                    // A failed load-more hides the footer's spinner; scrolling to it again retries.
                    if (!isRefresh)
                        autoList.setResultSize(AutoListView.pageSize);
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    /**
     * Receives each successful page; the list only changes when the implementation calls
     * showItems.
     */
    protected abstract void onItemsLoaded(List<PushMessage> messages);

    protected abstract void initTitle();
}
