/*
 * Binds order entries to recycled ListView rows. It reads straight from the list it is given, so
 * the owner changes that list and then calls notifyDataSetChanged to refresh. Each row caches its
 * child views in a holder stored as the view's tag. A tap on a row's evaluate label reports the
 * row position through the supplied index callback.
 */
package com.veltalor.e7langapp.activity.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.callback.IndexCallback;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the caller's later changes to the list show up here.
     */
    private List<OrderItem> items;
    /**
     * May be null, in which case taps are ignored.
     */
    private IndexCallback listener;

    public OrderAdapter(List<OrderItem> items, IndexCallback listener) {
        this.items = items;
        this.listener = listener;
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
        // The position doubles as the id, so ids change whenever the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holderObject;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once and cached in the holder.
        if (convertView == null) {
            holderObject = new ViewHolder();
            Context context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order, null);
            holderObject.orderIdText = (TextView) convertView.findViewById(R.id.orderId);
            holderObject.orderNameText = (TextView) convertView.findViewById(R.id.orderName);
            holderObject.orderEarningText = (TextView) convertView.findViewById(R.id.orderEavning);
            holderObject.orderTimeText = (TextView) convertView.findViewById(R.id.orderTime);
            holderObject.orderEvaluateText = (TextView) convertView.findViewById(R.id.orderEvaluate);
            holderObject.orderIconView = (ImageView) convertView.findViewById(R.id.orderIcon);
            convertView.setTag(holderObject);
        } else {
            holderObject = (ViewHolder) convertView.getTag();
        }
        OrderItem item = items.get(position);
        holderObject.orderIdText.setText(item.orderNo);
        holderObject.orderNameText.setText(item.orderName);
        holderObject.orderEarningText.setText(item.earning);
        holderObject.orderTimeText.setText(item.orderTime);
        holderObject.orderEvaluateText.setText(item.evaluate);
        // Both branches set the text color and the background, because a recycled row may still
        // carry the styling of the order it showed before. Evaluable rows get red text on an icon
        // background; the others get gray text on a plain color.
        if (item.evaluable) {
            holderObject.orderEvaluateText.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorRed));
            holderObject.orderEvaluateText.setBackgroundResource(R.mipmap.icon_to_relase);
        } else {
            holderObject.orderEvaluateText.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.textGray));
            holderObject.orderEvaluateText.setBackgroundColor(parent.getResources().getColor(R.color.bgTemp));
        }
        // A new listener is set on every bind so the captured position matches the row's current
        // item, not the item the row was first created for.
        holderObject.orderEvaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onIndex(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one row so that later binds skip findViewById.
     */
    private class ViewHolder {
        public TextView orderIdText;
        public TextView orderNameText;
        public TextView orderEarningText;
        public TextView orderTimeText;
        public TextView orderEvaluateText;
        public ImageView orderIconView;
    }
}
