/*
 * Backs a list or grid of PageInfo entries, each shown as one text label with the entry's title
 * and its icon drawn above the text. Rows are reused through a small holder kept in the view's
 * tag, so only new rows are inflated and looked up.
 */
package com.veltalor.e7langapp.activity.okami_room;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.List;

public class ClickUserAdapter extends BaseAdapter {
    private List<PageInfo> users;

    public ClickUserAdapter(List<PageInfo> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ClickUserViewHolder holder;

        if (view == null) {
            holder = new ClickUserViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pop_okamiroom_click_user, null);
            holder.label = (TextView) view.findViewById(R.id.item_img);
            view.setTag(holder);
        } else {
            holder = (ClickUserViewHolder) view.getTag();
        }

        // Title and icon are set on every call, for new and recycled rows alike, so a reused label
        // never keeps the previous entry's content; a zero side argument leaves that side without
        // a drawable.
        holder.label.setText(users.get(i).title);
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0, users.get(i).iconRes, 0, 0);

        return view;
    }


    private class ClickUserViewHolder {
        public TextView label;
    }
}
