/*
 * Binds NotificationItem rows to the item_notification_detail layout for a list view. The list
 * passed in is stored as given, so the caller changes it and then calls notifyDataSetChanged.
 * Images are fetched through the supplied Volley ImageLoader.
 */
package com.veltalor.e7langapp.activity.notification.detail;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private List<NotificationItem> items;
    private ImageLoader imageLoader;

    public NotificationAdapter(ImageLoader imageLoader, List<NotificationItem> items) {
        this.items = items;
        this.imageLoader = imageLoader;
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
        // The row position doubles as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Views are inflated once per recycled row and their children are cached in an ItemHolder
        // tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_detail, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.itemName);
            holder.timeView = (TextView) convertView.findViewById(R.id.itemTime);
            holder.contentView = (TextView) convertView.findViewById(R.id.itemContentTxt);
            holder.imageView = (ImageView) convertView.findViewById(R.id.itemContentImg);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        final NotificationItem item = items.get(position);

        holder.nameView.setText(item.title);
        holder.timeView.setText(item.time);

        if (!TextUtils.isEmpty(item.content)) {
            // Content is parsed as HTML markup. Visibility is set in both branches because a
            // recycled row may still be hidden from an earlier item.
            holder.contentView.setText(Html.fromHtml(item.content));
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.imageUrl)) {
            holder.imageView.setVisibility(View.VISIBLE);
            // The launcher icon shows while the image loads, and the round launcher icon shows if
            // the request fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.mipmap.ic_launcher, R.mipmap.ic_launcher_round);
            imageLoader.get(item.imageUrl, listener);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ItemHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public ImageView imageView;
    }
}
