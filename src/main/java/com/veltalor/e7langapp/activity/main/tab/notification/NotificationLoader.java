/*
 * Fetches push messages for the current user and keeps the resulting rows in a NotificationData.
 * Each loadNotifications call queues an ApiRequestTask whose reply updates the rows on success and
 * then notifies the listener in every case.
 */
package com.veltalor.e7langapp.activity.main.tab.notification;

import android.content.Context;

import com.veltalor.e7langapp.utils.api.push.PushMsgRequest;
import com.veltalor.e7langapp.utils.api.push.PushResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.List;

public class NotificationLoader {
    private NotificationData data;
    private NotificationListener listener;
    private Context context;

    public NotificationLoader(Context context, NotificationListener listener) {
        this.listener = listener;
        this.context = context;
        // Created once and reused, so each load updates the same three items.
        data = new NotificationData();
    }

    public void loadNotifications() {
        PushMsgRequest request = new PushMsgRequest();
        // The key is the user id and the user token joined by "|".
        request.token = UserManager.getInstance().getUserId() + "|" + UserManager.getInstance().getUserToken();

        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String string) {
                PushResponse response = new PushResponse();
                response.parse(string);

                // onDataChanged fires even when success is false; the items then keep their
                // previous content.
                if (response.success) {
                    data.fillItems(response);
                }
                listener.onDataChanged();
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public List<NotificationItem> getItems() {
        return data.getItems();
    }
}
