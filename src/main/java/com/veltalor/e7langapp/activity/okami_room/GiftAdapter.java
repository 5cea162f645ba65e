/*
 * Shows a list of RoomItem gifts, each as an icon, a name and a price, and serves as the grid
 * adapter for one page of GiftPagerAdapter. The list is kept as given and read on each bind, and
 * icons come through the Volley image loader shared by VolleyManager. Each new cell caches its
 * three views in a holder stored in its tag, and recycled cells reuse that holder.
 */
package com.veltalor.e7langapp.activity.okami_room;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.utils.volley.VolleyManager;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    public List<RoomItem> items;
    private ImageLoader imageLoader;

    public GiftAdapter(List<RoomItem> items){
        this.items = items;
        imageLoader = VolleyManager.getInstance().getImageLoader();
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
        GiftViewHolder holder;
        if(convertView == null){
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_context,null);
            holder.iconImage = (ImageView)convertView.findViewById(R.id.giftIcon);
            holder.nameText = (TextView)convertView.findViewById(R.id.giftName);
            holder.moneyText = (TextView)convertView.findViewById(R.id.giftMoney);
            convertView.setTag(holder);
        }
        else{
            holder = (GiftViewHolder)convertView.getTag();
        }

        RoomItem item = items.get(position);

        holder.nameText.setText(item.itemName);
        // Concatenating with an empty string hands setText text rather than a number; a bare int
        // would be taken by TextView as a string resource id.
        holder.moneyText.setText(item.price+"");

        // The listener shows the progress image while the request runs and the error image if
        // loading fails, then puts the loaded bitmap into this cell's icon.
        ImageLoader.ImageListener imageRequest = ImageLoader.getImageListener(holder.iconImage,R.mipmap.icon_showimage_pro,R.mipmap.icon_showimage_err);
        imageLoader.get(item.iconUrl,imageRequest);

        return convertView;
    }

    public class GiftViewHolder{
        public ImageView iconImage;
        public TextView nameText,moneyText;
    }
}
