/*
 * Turns a caller-owned list of OkamiItem into list rows, reading that list directly, so a refill
 * followed by notifyDataSetChanged shows the new data. getView reuses row views and caches their
 * child views in a holder stored in the view's tag. Item ids are simply positions.
 */
package com.veltalor.e7langapp.activity.more_okami;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.myview.RoundImageView;

import java.util.List;

public class OkamiListAdapter extends BaseAdapter {

    private List<OkamiItem> items;

    /**
     * The list is stored by reference, so the owner can change it later and the adapter sees the
     * changes.
     */
    public OkamiListAdapter(List<OkamiItem> items) {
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
        OkamiViewHolder viewHolder;
        // A null view means there is no recycled row, so a row is inflated and its lookups are
        // cached once in the tag; a reused row takes its holder back from the tag.
        if(view == null) {
            viewHolder = new OkamiViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_okami, null);

            viewHolder.stateView = view.findViewById(R.id.userState);
            viewHolder.nameView = view.findViewById(R.id.userName);
            viewHolder.joinView = view.findViewById(R.id.itemJoniText);
            viewHolder.iconView = view.findViewById(R.id.userIcon);

            view.setTag(viewHolder);
        } else {
            viewHolder = (OkamiViewHolder)view.getTag();
        }

        OkamiItem item = items.get(i);

        // The title goes into stateView and the status into joinView.
        viewHolder.stateView.setText(item.title);
        viewHolder.nameView.setText(item.name);
        viewHolder.joinView.setText(item.status);

        return view;
    }

    private class OkamiViewHolder {
        public TextView stateView;
        public TextView nameView;
        public TextView joinView;
        public RoundImageView iconView;
    }

}
