/*
 * Adapter for the fragment's option rows, drawing each PageInfo's label in an
 * item_matching_context row.
 */
package com.veltalor.e7langapp.activity.main.matching;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.List;

public class MatchingListAdapter extends BaseAdapter {

    /**
     * Stores the reference it is given, so the fragment's edits to that list show up after
     * notifyDataSetChanged.
     */
    private List<PageInfo> items;

    public MatchingListAdapter(List<PageInfo> items) {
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
        // The row index doubles as the id; no stable ids are kept.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MatchingViewHolder viewHolder = null;
        // A recycled row carries its holder in the tag, so the TextView lookup runs only when a
        // row is first inflated.
        if (convertView == null) {
            viewHolder = new MatchingViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matching_context, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MatchingViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(items.get(position).label);

        return convertView;
    }

    private class MatchingViewHolder {
        public TextView text;
    }
}
