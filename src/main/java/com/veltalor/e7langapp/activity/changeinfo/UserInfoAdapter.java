/*
 * Shows UserInfoItem rows in a ListView, reusing recycled row views through a ViewHolder stored as
 * the view's tag. It keeps the list it is given by reference, so the owner changes that list and
 * then calls notifyDataSetChanged to refresh the rows.
 */
package com.veltalor.e7langapp.activity.changeinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalor.e7langapp.R;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {
    private List<UserInfoItem> items = null;

    public UserInfoAdapter(List<UserInfoItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in its tag skips the findViewById lookups.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chagne_user_content,
                    null);
            vh.contentText = (TextView) convertView.findViewById(R.id.item_content);
            vh.nameText = (TextView) convertView.findViewById(R.id.itemName);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        UserInfoItem item = this.items.get(position);
        // label goes into item_content and value into itemName.
        vh.contentText.setText(item.label);
        vh.nameText.setText(item.value);
        return convertView;
    }

    private class ViewHolder {
        public TextView contentText;
        public TextView nameText;
    }

}
