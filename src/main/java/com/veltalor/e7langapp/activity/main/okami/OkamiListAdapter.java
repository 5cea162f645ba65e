/*
 * Binds room items to list rows. Each row shows the god's title, name, head image and head count,
 * tags for must-win, mode and platform, a rank summary built from a bit mask, and an overlay when
 * the game has started or the room is full. The adapter reads the list it was given by reference,
 * so the owner changes its contents and then calls notifyDataSetChanged. Row widgets are cached in
 * a ViewHolder kept as the row's tag, and each holder keeps its pending image request so that a
 * recycled row can cancel it.
 */
package com.veltalor.e7langapp.activity.main.okami;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.constants.ToggleState;
import com.veltalor.e7langapp.utils.myview.RoundImageView;

import java.util.List;

public class OkamiListAdapter extends BaseAdapter {
    private List<RoomItem> items;
    private ImageLoader imageLoader;

    public OkamiListAdapter(List<RoomItem> items, ImageLoader imageLoader) {
        this.items = items;
        this.imageLoader = imageLoader;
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
        // The id is just the position, so it does not follow a room when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated and their widgets cached; recycled rows take the holder from their
        // tag, so every field below must be set on each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout params of the layout's root are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_okami_content, null);
            viewHolder.icon = (RoundImageView) convertView.findViewById(R.id.okamiIcon);
            viewHolder.rankingText = (TextView) convertView.findViewById(R.id.okami_ranking);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.okami_name);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.okami_num);
            viewHolder.maxWinText = (TextView) convertView.findViewById(R.id.isMaxtWin);
            viewHolder.modelText = (TextView) convertView.findViewById(R.id.isModel);
            viewHolder.qqText = (TextView) convertView.findViewById(R.id.isQQ);
            viewHolder.weiXinText = (TextView) convertView.findViewById(R.id.isWeiXin);
            viewHolder.noInRoomText = (TextView) convertView.findViewById(R.id.noInRoomTxt);
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.okami_information);
            viewHolder.startGameLayout = (RelativeLayout) convertView.findViewById(R.id.startGameLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RoomItem item = items.get(position);
        //排行
        if (TextUtils.isEmpty(item.godTitle)) {
            // Both branches set visibility because a recycled row may carry the other state.
            viewHolder.rankingText.setVisibility(View.GONE);
        } else {
            viewHolder.rankingText.setVisibility(View.VISIBLE);
            viewHolder.rankingText.setText(item.godTitle);
        }
        //名字nameText
        viewHolder.nameText.setText(item.godName);
        //房间人数
        viewHolder.numText.setText(item.userCount + "/" + item.maxCount);
        //是否是游戏已经开始
        if (item.gameStarted) {
            // A started game takes precedence over a full room for the overlay text and colour;
            // when neither holds, the old text stays but the overlay is hidden below.
            viewHolder.noInRoomText.setText("游戏已经开始，结束后才可进入");
            viewHolder.noInRoomText.setBackgroundColor(parent.getContext().getResources().getColor(R.color.mainFull));
        } else if (item.userCount == item.maxCount) {
            viewHolder.noInRoomText.setText("满员");
            viewHolder.noInRoomText.setBackgroundColor(parent.getContext().getResources().getColor(R.color.godlen));
        }
        //是否有标志
        if (item.gameStarted || item.userCount == item.maxCount) {
            viewHolder.startGameLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.startGameLayout.setVisibility(View.GONE);
        }
        //包赢
        if (item.mustWin) {
            viewHolder.maxWinText.setText("包赢");
            viewHolder.maxWinText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.maxWinText.setVisibility(View.GONE);
            viewHolder.maxWinText.setText("不包赢");
        }
        //平台
        if (item.platform == ToggleState.toggleOn) {
            viewHolder.weiXinText.setVisibility(View.VISIBLE);
            viewHolder.qqText.setVisibility(View.GONE);
        } else if (item.platform == ToggleState.toggleOff) {
            viewHolder.qqText.setVisibility(View.VISIBLE);
            viewHolder.weiXinText.setVisibility(View.GONE);
        } else {
            viewHolder.qqText.setVisibility(View.GONE);
            viewHolder.weiXinText.setVisibility(View.GONE);
        }
        //段位
        String levelTxt = "";
        boolean bronzeFlag, silverFlag, goldFlag, platinumFlag, diamondFlag, starFlag;
        // Each rank bit adds its label with a leading space in a fixed order; for example, level =
        // MetalIds.bronze | MetalIds.gold yields the bronze then the gold label.
        bronzeFlag = (item.level & MetalIds.bronze) != 0;
        silverFlag = (item.level & MetalIds.silver) != 0;
        goldFlag = (item.level & MetalIds.gold) != 0;
        platinumFlag = (item.level & MetalIds.platinum) != 0;
        diamondFlag = (item.level & MetalIds.diamond) != 0;
        starFlag = (item.level & MetalIds.star) != 0;
        boolean kingFlag = (item.level & MetalIds.king) != 0;

        if (bronzeFlag) {
            levelTxt += " 青铜";
        }
        if (silverFlag) {
            levelTxt += " 白银";
        }
        if (goldFlag) {
            levelTxt += " 黄金";
        }
        if (platinumFlag) {
            levelTxt += " 铂金";
        }
        if (diamondFlag) {
            levelTxt += " 钻石";
        }
        if (starFlag) {
            levelTxt += " 星耀";
        }
        if (kingFlag) {
            levelTxt += " 王者";
        }
        //游戏模式
        try {
            // A mode without a name gives null, which hides the label.
            String gameModelName = Labels.getInstance().modeNames.get(item.mode);
            if (!TextUtils.isEmpty(gameModelName)) {
                viewHolder.modelText.setText(gameModelName);
                viewHolder.modelText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.modelText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.modelText.setVisibility(View.GONE);
        }

        // Only an exact match with MetalIds.allFlags() gives the all-ranks text; any other mask
        // uses levelTxt, which stays empty for a level of zero.
        if (MetalIds.allFlags() == item.level) {
            viewHolder.infoText.setText("段位：所有段位");
        } else {
            viewHolder.infoText.setText("段位：" + levelTxt);
        }
        //头像
        // The earlier request of a reused row must not answer into this one.
        if (viewHolder.imageContainer != null) {
            viewHolder.imageContainer.cancelRequest();
        }
        // A non-empty URL starts a Volley request whose listener shows the first drawable while
        // loading and the second on error, and the container is kept so it can be cancelled;
        // without a URL, the default head is set directly.
        if (!TextUtils.isEmpty(item.godHeader)) {
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                    viewHolder.icon, R.mipmap.icon_upload_head, R.mipmap.icon_user_oom_list_def);
            viewHolder.imageContainer = imageLoader.get(item.godHeader, imageListener);
        } else {
            viewHolder.icon.setImageResource(R.mipmap.icon_user_oom_list_def);
        }

        return convertView;
    }

    /**
     * Per-row cache of widget lookups plus the row's latest image request.
     */
    private class ViewHolder {
        public RoundImageView icon;
        public TextView rankingText, nameText, numText, infoText,
                maxWinText, modelText, qqText, weiXinText, noInRoomText;
        public RelativeLayout startGameLayout;
        public ImageLoader.ImageContainer imageContainer;

    }
}
