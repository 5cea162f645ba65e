/*
 * Adapter for MatchingFragment's drop-down list popup, showing each PageInfo's label in an
 * item_pop_main_matching row.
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

public class PopMatchingAdapter extends BaseAdapter {

    /**
     * The fragment's popItems list, which is cleared and refilled before each showing.
     */
    private List<PageInfo> items;

    public PopMatchingAdapter(List<PageInfo> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopMatchingViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag supplies the TextView.
        if (convertView == null) {
            viewHolder = new PopMatchingViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_main_matching, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PopMatchingViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(items.get(position).label);

        return convertView;
    }

    private class PopMatchingViewHolder {
        public TextView text;
    }
}
