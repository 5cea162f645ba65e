/*
 * Shows the three notification rows in a pull-to-refresh AutoListView and opens a detail activity
 * for a row that has a message. On creation it builds a NotificationLoader with itself as
 * listener, shows the loader's current rows, and starts a refresh that calls loadNotifications.
 * Each reply calls onDataChanged, which ends the refresh and copies the loader's rows into the
 * adapter's list.
 */
package com.veltalor.e7langapp.activity.main.tab.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.notification.detail.ActivityNotifictionAction;
import com.veltalor.e7langapp.activity.notification.detail.ActivityNotifictionSystem;
import com.veltalor.e7langapp.activity.notification.detail.ActivityNotifictionTransaction;
import com.veltalor.e7langapp.utils.myview.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment implements NotificationListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    private AutoListView listView;
    private NotificationAdapter adapter;
    private NotificationLoader loader;
    private List<NotificationItem> items;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fra_main_notification, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Setup waits until the activity exists because the list view is found through the
        // activity; initListView must run before initData, which uses listView.
        super.onActivityCreated(savedInstanceState);
        initListView();
        initData();
        initItemClick();
    }

    private void initListView() {
        // Looked up in the activity's hierarchy, so this fragment's layout must already be
        // attached.
        listView = (AutoListView) getActivity().findViewById(R.id.autoList);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setResultSize(AutoListView.pageSize);
    }

    private void initData() {
        // A separate list from the loader's, holding the same item objects; onDataChanged refills
        // it.
        items = new ArrayList<>();
        loader = new NotificationLoader(getContext(), this);
        items.addAll(loader.getItems());
        adapter = new NotificationAdapter(items);
        listView.setAdapter(adapter);

        // 自动刷新
        listView.setRefreshing();
        // The header shows as refreshing before the first load, and onDataChanged ends that state.
        loader.loadNotifications();
        // Paging is off; the list has three fixed rows.
        listView.setLoadEnable(false);
    }

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pull header and the footer carry no item.
                NotificationItem item = (NotificationItem) adapterView.getItemAtPosition(i);
                if (item == null) return;
                // Each type opens its own detail activity with type extra 1 for system, 2 for
                // order and 3 for activity, and only when read is true; taps on unread rows are
                // ignored.
                if (item.type == NotificationItem.NotificationType.Sys) {
                    if (item.read) {
                        Intent intent = new Intent(getContext(), ActivityNotifictionSystem.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                } else if (item.type == NotificationItem.NotificationType.Order) {
                    if (item.read) {
                        Intent intent = new Intent(getContext(), ActivityNotifictionTransaction.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                } else if (item.type == NotificationItem.NotificationType.Act) {
                    if (item.read) {
                        Intent intent = new Intent(getContext(), ActivityNotifictionAction.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the same request again; the result arrives through onDataChanged.
        loader.loadNotifications();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDataChanged() {
        // Ends the refresh and load indicators first, then copies the loader's current items; this
        // also runs after failed replies, so the refresh state still ends.
        listView.setLastUpdateNow();
        listView.onLoadComplete();
        listView.setResultSize(AutoListView.pageSize);

        items.clear();
        items.addAll(loader.getItems());
        adapter.notifyDataSetChanged();
    }
}
