/*
 * Shows title and content pairs, one per row, from a list that the activity refills in place
 * before it calls notifyDataSetChanged. Each row keeps its two text views in a holder stored in
 * the view's tag.
 */
package com.veltalor.e7langapp.activity.okami_info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalor.e7langapp.R;

import java.util.List;

public class InfoAdapter extends BaseAdapter {
    private List<InfoItem> items;

    public InfoAdapter(List<InfoItem> items) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InfoViewHolder holder;
        // A row is inflated only when no recycled view is passed in; otherwise the holder from its
        // tag is reused.
        if (view == null) {
            holder = new InfoViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_okami_info, null);
            holder.titleText = view.findViewById(R.id.itemName);
            holder.contentText = view.findViewById(R.id.item_content);
            view.setTag(holder);
        } else
            holder = (InfoViewHolder) view.getTag();
        InfoItem item = items.get(i);
        holder.titleText.setText(item.title);
        // Empty content, as in the model's first rows, leaves the row's content blank.
        holder.contentText.setText(item.content);
        return view;
    }

    private class InfoViewHolder {
        public TextView titleText;
        public TextView contentText;
    }
}
