/*
 * Fills each row of a ListView from a list of MyContentItem, showing its icon, title and subtitle.
 * The list is kept by reference, not copied, so the owner can change its contents and call
 * notifyDataSetChanged to redraw. Rows are recycled: getView inflates item_my_content only when no
 * view is passed in, and it keeps the three child views in a ViewHolder stored as the view's tag.
 */
package com.veltalor.e7langapp.activity.main.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.e7langapp.R;

import java.util.List;

/**
 * 我的部分 listView适配器
 */

public class MyContentAdapter extends BaseAdapter {
    private List<MyContentItem> items;

    public MyContentAdapter(List<MyContentItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_content, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.itemIcon);
            holder.name = (TextView) convertView.findViewById(R.id.itemName);
            holder.intro = (TextView) convertView.findViewById(R.id.itemIntro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyContentItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.intro.setText(item.subtitle);
        holder.name.setText(item.title);
        return convertView;
    }

    private class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView intro;
    }
}
