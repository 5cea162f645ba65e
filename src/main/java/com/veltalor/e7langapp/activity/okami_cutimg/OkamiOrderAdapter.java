/*
 * Binds OkamiOrderItem rows to the item_okami_cut_img layout. A tap on a row's upload area is
 * reported to the given IndexCallback with that row's position. The item list is the caller's own
 * reference, so ActivityOkamiOrder updates it and then calls notifyDataSetChanged.
 */
package com.veltalor.e7langapp.activity.okami_cutimg;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.callback.IndexCallback;

import java.util.List;

public class OkamiOrderAdapter extends BaseAdapter {
    private IndexCallback listener;
    private List<OkamiOrderItem> items;

    public OkamiOrderAdapter(List<OkamiOrderItem> items, IndexCallback listener) {
        this.items = items;
        this.listener = listener;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        OrderItemHolder holder;
        // Child views are looked up once per inflated row and cached in the tag for recycled rows.
        if (view == null) {
            holder = new OrderItemHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_okami_cut_img, null);
            holder.userName = (TextView) view.findViewById(R.id.userName);
            holder.playTime = (TextView) view.findViewById(R.id.playTime);
            holder.ticketCount = (TextView) view.findViewById(R.id.countTicket);
            holder.winState = (TextView) view.findViewById(R.id.winState);
            holder.uploadLayout = (RelativeLayout) view.findViewById(R.id.layout_up_img);
            holder.uploadImage = (ImageView) view.findViewById(R.id.upDataImg);
            view.setTag(holder);
        } else {
            holder = (OrderItemHolder) view.getTag();
        }

        OkamiOrderItem item = items.get(position);
        holder.userName.setText(item.userName);
        holder.playTime.setText(item.playTime);
        // ticketCount is a String, so setText shows it as text rather than treating it as a
        // resource id.
        holder.ticketCount.setText(item.ticketCount);
        holder.winState.setText(item.winState);

        //未上传时显示上传图标，否则显示状态文字
        if (TextUtils.isEmpty(item.winState)) {
            holder.uploadImage.setVisibility(View.VISIBLE);
            holder.winState.setVisibility(View.GONE);
        } else {
            holder.uploadImage.setVisibility(View.GONE);
            holder.winState.setVisibility(View.VISIBLE);
        }

        //点击上传区域
        holder.uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row reports the tap; ActivityOkamiOrder then chooses between uploading and
                // viewing the record.
                listener.onIndex(position);
            }
        });

        return view;
    }

    private class OrderItemHolder {
        public TextView userName;
        public TextView playTime;
        public TextView ticketCount;
        public TextView winState;
        public ImageView uploadImage;
        public RelativeLayout uploadLayout;
    }
}
