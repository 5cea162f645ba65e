/*
 * Adapts a list of already formatted EarningsRecord strings to list rows, reusing row views
 * through a holder stored in each view's tag. The list is held by reference, so changes its owner
 * makes show after notifyDataSetChanged.
 */
package com.veltalor.e7langapp.activity.earnings_record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalor.e7langapp.R;

import java.util.List;

public class EarningsRecordAdapter extends BaseAdapter {
    private List<EarningsRecord> records = null;
    public EarningsRecordAdapter(List<EarningsRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated and its four text views are looked up once. Recycled rows take
        // them from the tag instead of searching again.
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eavning_record,null);
            holder.orderId = (TextView)convertView.findViewById(R.id.orderId);
            holder.orderName = (TextView)convertView.findViewById(R.id.orderName);
            holder.orderEarning = (TextView)convertView.findViewById(R.id.orderEavning);
            holder.orderTime = (TextView)convertView.findViewById(R.id.orderTime);

            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Fields are shown exactly as given, because the model builds the full display text,
        // labels included.
        EarningsRecord data = records.get(position);
        holder.orderId.setText(data.orderId);
        holder.orderName.setText(data.orderName);
        holder.orderEarning.setText(data.orderEarning);
        holder.orderTime.setText(data.orderTime);

        return convertView;
    }
    private class ViewHolder
    {
        public TextView orderId;
        public TextView orderName;
        public TextView orderEarning;
        public TextView orderTime;
    }
}
