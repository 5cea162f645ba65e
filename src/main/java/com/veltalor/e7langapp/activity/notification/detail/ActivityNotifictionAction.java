/*
 * Fills a notification list titled 活动通知. Each page of push messages that the base class fetches
 * becomes NotificationItem rows. The rows are appended to allItems, and the whole list is passed
 * to showItems. A refresh first empties allItems, so only a load-more keeps adding pages.
 */
package com.veltalor.e7langapp.activity.notification.detail;

import com.veltalor.e7langapp.utils.api.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

//通知-活动
public class ActivityNotifictionAction extends NotificationListActivity {
    private List<NotificationItem> allItems= new ArrayList<>();
    private boolean refreshing = false;
    @Override
    protected void initTitle() {
        this.setTitle("活动通知");
    }

    @Override
    protected void onItemsLoaded(List<PushMessage> messages) {
        finishRefresh();
        finishLoad();
        if (refreshing)
            allItems.clear();

        for (int i = 0; i < messages.size(); i++) {
            PushMessage msg = messages.get(i);
            NotificationItem item = new NotificationItem();
            item.content = msg.content;
            item.title = msg.title;
            item.time = msg.formatTime();
            // An empty imageUrl makes NotificationAdapter hide the row's image view.
            item.imageUrl = "";
            allItems.add(item);
        }
        showItems(allItems);
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        loadPage(refreshing);
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        loadPage(refreshing);
    }
}
