/*
 * Turns a caller-owned list of NotifyConfig into rows, each with four text fields and an icon
 * loaded through a Volley ImageLoader. Rows are reused through a holder in the view's tag. The
 * holder also keeps the row's latest image request, so that request can be cancelled when the row
 * is rebound. Item ids are positions.
 */
package com.veltalor.e7langapp.activity.notification;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.model.NotifyConfig;
import com.veltalor.e7langapp.utils.myview.RoundImageView;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private List<NotifyConfig> items;
    private ImageLoader imageLoader;

    /**
     * The list is kept by reference, so the owner's later changes show after notifyDataSetChanged.
     */
    public NotificationAdapter(List<NotifyConfig> items, ImageLoader imageLoader) {
        this.items = items;
        this.imageLoader = imageLoader;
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
        NotificationViewHolder viewHolder = null;
        // Only a new row is inflated and looked up; a reused row takes its holder from the tag.
        if(view == null) {
            viewHolder = new NotificationViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification, null);
            viewHolder.typeView = view.findViewById(R.id.itemNotiType);
            viewHolder.iconView = view.findViewById(R.id.itemIcon);
            viewHolder.timeView = view.findViewById(R.id.itemTime);
            viewHolder.titleView = view.findViewById(R.id.itemTitleMsg);
            viewHolder.contentView = view.findViewById(R.id.itemContent);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NotificationViewHolder)view.getTag();
        }

        NotifyConfig notifyConfig = items.get(i);
        // The mapping goes by the code, not the names: title goes to typeView, message to
        // timeView, buttonText to titleView and url to contentView.
        viewHolder.typeView.setText(notifyConfig.title);
        viewHolder.timeView.setText(notifyConfig.message);
        viewHolder.titleView.setText(notifyConfig.buttonText);
        viewHolder.contentView.setText(notifyConfig.url);
        // A recycled row first drops the icon request of the item it showed before, so a late
        // answer never lands on this item. With an empty tag no request is made, and the icon
        // shows bg_temp.
        if(viewHolder.iconRequest != null)
            viewHolder.iconRequest.cancelRequest();
        if(!TextUtils.isEmpty(notifyConfig.tag)) {
            // The Volley listener shows bg_temp while the image loads and img_show_ner_img_err if
            // loading fails. The tag field is used as the image address.
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder.iconView, R.mipmap.bg_temp, R.mipmap.img_show_ner_img_err);
            // The returned container is kept so the next bind of this row can cancel it.
            viewHolder.iconRequest = imageLoader.get(notifyConfig.tag, imageListener);
        } else {
            viewHolder.iconView.setImageResource(R.mipmap.bg_temp);
        }

        return view;
    }

    private class NotificationViewHolder {
        public TextView typeView;
        public TextView timeView;
        public TextView titleView;
        public TextView contentView;
        public RoundImageView iconView;
        /**
         * The last image request made for this row view; it stays null until a row gets a
         * non-empty tag.
         */
        public ImageLoader.ImageContainer iconRequest;
    }

}
