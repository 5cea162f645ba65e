/*
 * Binds TicketItem entries to grid cells, reusing recycled cell views through a ViewHolder that is
 * stored as the view tag. Selection lives on each item's selected flag: select marks one index,
 * clears the others, and redraws, and getView styles each cell from that flag.
 */
package com.veltalor.e7langapp.activity.buy_ticket;

import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;

import java.util.List;

public class TicketAdapter extends BaseAdapter {

    /**
     * Caches the child views of one cell so that recycled cells skip the findViewById lookups.
     */
    private class ViewHolder{
        public RelativeLayout root;
        public TextView content;
        public TextView contentRmb;
        public TextView giftText;
    }

    private List<TicketItem> items;

    public TicketAdapter(List<TicketItem> items){
        // The caller's list is stored as-is, so the owner can change it and then call
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is simply the position.
        return index;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A fresh cell is inflated and tagged with its holder; a recycled cell takes its holder
        // back from the tag.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ticket_group, null);
            holder.root = (RelativeLayout) contentView.findViewById(R.id.layout_root);
            holder.content = (TextView) contentView.findViewById(R.id.itemContent);
            holder.contentRmb = (TextView) contentView.findViewById(R.id.itemContentRMB);
            holder.giftText = (TextView) contentView.findViewById(R.id.itemImage);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        TicketItem item = items.get(index);
        holder.content.setText(item.number + "张大神券");
        holder.contentRmb.setText(item.priceText);
        // Both branches set colours and background because a recycled cell still carries the
        // previous cell's styling.
        if (item.selected) {
            holder.content.setTextColor(ActivityCompat.getColor(viewGroup.getContext(), R.color.textWhite));
            holder.contentRmb.setTextColor(ActivityCompat.getColor(viewGroup.getContext(), R.color.textWhite));
            holder.root.setBackgroundResource(R.mipmap.buy_btn_sel);
        } else {
            holder.content.setTextColor(ActivityCompat.getColor(viewGroup.getContext(), R.color.textBlack));
            holder.contentRmb.setTextColor(ActivityCompat.getColor(viewGroup.getContext(), R.color.textBlack));
            holder.root.setBackgroundResource(R.mipmap.buy_btn_nor);
        }

        // The gift label is hidden when giftCount is 0; for example, 3 shows "赠3张".
        if (item.giftCount == 0) {
            holder.giftText.setVisibility(View.GONE);
        } else {
            holder.giftText.setText("赠" + item.giftCount + "张");
            holder.giftText.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    /**
     * Exactly one item ends up selected when the index is in range; an out-of-range index such as
     * -1 leaves none selected.
     */
    public void select(int index) {
        for (int i = 0; i < items.size(); ++i) {
            if (i == index) {
                items.get(i).selected = true;
            } else {
                items.get(i).selected = false;
            }
        }
        this.notifyDataSetChanged();
    }
}
