/*
 * Lists the room's seats as GodUser entries, each with an avatar, a name and a lane label. Active
 * users show the lane label from Labels for their position, plus an avatar loaded from header
 * through the shared Volley ImageLoader. Inactive entries show a fixed placeholder label and a
 * local icon resource. A holder in each row's tag keeps the views and the last avatar request,
 * which is cancelled when the row is reused.
 */
package com.veltalor.e7langapp.activity.okami_room;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.god.GodUser;
import com.veltalor.e7langapp.utils.volley.VolleyManager;
import com.veltalor.e7langapp.utils.myview.RoundImageView;

import java.util.List;

public class UserAdapter extends BaseAdapter {

    public List<GodUser> users;
    private ImageLoader imageLoader;

    public UserAdapter(List<GodUser> users){
        this.users = users;
        imageLoader = VolleyManager.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        if(convertView == null){
            holder = new UserViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anther_user,null);
            holder.iconImage = (RoundImageView)convertView.findViewById(R.id.userIcon);
            holder.nameText = (TextView)convertView.findViewById(R.id.userName);
            holder.laneText = (TextView)convertView.findViewById(R.id.userPlath);
            convertView.setTag(holder);
        }
        else{
            holder = (UserViewHolder)convertView.getTag();
        }

        GodUser user = users.get(position);
        // The earlier avatar request of a reused view must not answer into this seat.
        if(holder.imageContainer != null){
            holder.imageContainer.cancelRequest();
        }

        try{
            // active chooses between a filled seat and a placeholder that uses headIcon.
            if(user.active){
                holder.nameText.setText(user.name);
                // laneNames is looked up with user.position after the name is set, so if the
                // lookup throws, the row keeps the new name with its old lane and icon.
                holder.laneText.setText(Labels.getInstance().laneNames.get(user.position));
                // TextUtils.isEmpty covers both null and empty, so such a header skips the network
                // and shows the default icon directly.
                if(TextUtils.isEmpty(user.header)){
                    holder.iconImage.setImageResource(R.mipmap.icon_user_oom_list_def);
                }
                else{

                    // The upload-head image shows while loading and the default icon shows if
                    // loading fails.
                    ImageLoader.ImageListener imageRequest = ImageLoader.getImageListener(holder.iconImage,R.mipmap.icon_upload_head,R.mipmap.icon_user_oom_list_def);
                    holder.imageContainer = imageLoader.get(user.header,imageRequest);
                }
            }
            else{
                holder.nameText.setText(user.name);
                holder.laneText.setText("位置");
                holder.iconImage.setImageResource(user.headIcon);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return convertView;
    }

    public class UserViewHolder{
        public RoundImageView iconImage;
        public TextView nameText,laneText;
        public ImageLoader.ImageContainer imageContainer;
    }
}
