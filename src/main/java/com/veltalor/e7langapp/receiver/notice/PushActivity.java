/*
 * Shows stored notices in a list and refreshes it whenever the update broadcast arrives. The
 * receiver is registered in onCreate after the first load and removed in onDestroy, so updates are
 * heard only while the activity exists. Each refresh rereads the whole table from
 * NotificationStore into the same list that the inner adapter reads.
 */
package com.veltalor.e7langapp.receiver.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的推送通知列表：显示 NotificationStore 里存的通知，XGReceiver 每存一条就广播 UPDATE_LISTVIEW，这里重新读取
 */
public class PushActivity extends BaseTitleActivity {

    public static final String UPDATE_LISTVIEW = "com.qq.xgdemo.activity.UPDATE_LISTVIEW";

    /**
     * The adapter reads this list directly, so it is refilled in place rather than replaced.
     */
    private List<NoticeInfo> notices = new ArrayList<>();
    private NoticeAdapter adapter;

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotices();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        setContentView(R.layout.activity_push);
        // The adapter must exist before loadNotices runs, because loadNotices calls
        // notifyDataSetChanged on it.
        adapter = new NoticeAdapter();
        ((ListView) findViewById(R.id.pushList)).setAdapter(adapter);
        loadNotices();
        registerReceiver(updateReceiver, new IntentFilter(UPDATE_LISTVIEW));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Without it the receiver would outlive the
        // destroyed activity.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    private void loadNotices() {
        notices.clear();
        notices.addAll(NotificationStore.getInstance(this).getAll());
        adapter.notifyDataSetChanged();
    }

    private class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and all three texts are set on every call, so a reused row never
            // shows an older notice.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_notice, parent, false);
            }
            NoticeInfo notice = notices.get(position);
            ((TextView) convertView.findViewById(R.id.noticeTitle)).setText(notice.getTitle());
            ((TextView) convertView.findViewById(R.id.noticeTime)).setText(notice.getShownTime());
            ((TextView) convertView.findViewById(R.id.noticeContent)).setText(notice.getContent());
            return convertView;
        }
    }
}
