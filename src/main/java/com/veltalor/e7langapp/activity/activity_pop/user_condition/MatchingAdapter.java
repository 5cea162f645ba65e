/*
 * List adapter that shows each PageInfo's label in an item_matching_context row. It reads straight
 * from the list it was given, so the owner edits that list and calls notifyDataSetChanged to
 * update the screen. Rows are recycled: a view is inflated only when none is offered, and its
 * TextView is cached as the view's tag.
 */
package com.veltalor.e7langapp.activity.activity_pop.user_condition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.List;

public class MatchingAdapter extends BaseAdapter {

    private List<PageInfo> items;

    public MatchingAdapter(List<PageInfo> items) {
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MatchingViewHolder holder = null;

        if(view == null) {
            holder = new MatchingViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matching_context,null);
            holder.label = (TextView) view.findViewById(R.id.item_text);

            view.setTag(holder);
        }else{
            holder = (MatchingViewHolder) view.getTag();
        }

        holder.label.setText(items.get(position).label);
        return view;
    }

    private class MatchingViewHolder {

        public TextView label;

    }

}
