/*
 * Binds a list of NotificationItem rows to a list view, showing title, content, date and icon for
 * each row, and reuses recycled row views through a ViewHolder kept in the view's tag.
 */
package com.veltalor.e7langapp.activity.main.tab.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.e7langapp.R;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    /**
     * Held by reference: the fragment refills this same list and calls notifyDataSetChanged, so no
     * setter is needed.
     */
    private List<NotificationItem> items;

    public NotificationAdapter(List<NotificationItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is given; its child views are looked up
        // once and cached in the tag, so recycled rows skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_notificition, null);
            holder.title = (TextView) view.findViewById(R.id.itemNotiType);
            holder.content = (TextView) view.findViewById(R.id.itemContent);
            holder.time = (TextView) view.findViewById(R.id.itemTime);
            holder.icon = (ImageView) view.findViewById(R.id.itemIcon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        NotificationItem item = items.get(i);

        holder.title.setText(item.title);
        holder.content.setText(item.content);
        holder.time.setText(item.date);
        // Every field is set on each call, so a recycled row never keeps values from its previous
        // item.
        holder.icon.setImageResource(item.iconRes);

        return view;
    }

    public class ViewHolder {
        public TextView title;
        public TextView content;
        public TextView time;
        public ImageView icon;
    }
}
