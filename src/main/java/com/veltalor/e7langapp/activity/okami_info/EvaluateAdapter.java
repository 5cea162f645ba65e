/*
 * Draws the evaluation list. Each row shows the author's avatar and name, the time, whether the
 * order was rated good or bad, whether the game was won or lost, and an optional message. Rows are
 * recycled through a holder stored in the view's tag, so every branch in getView sets each
 * widget's image, text, colour and visibility again and never relies on what a fresh row would
 * hold. Avatars load through Volley's ImageLoader, and the holder keeps the pending request so
 * that a recycled row can drop it.
 */
package com.veltalor.e7langapp.activity.okami_info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.myview.RoundImageView;
import com.veltalor.e7langapp.utils.net.history.HistoryResponse.OrderRecord;

import java.util.List;

/**
 * 评价适配器
 */
public class EvaluateAdapter extends BaseAdapter {
    /**
     * Held by reference: the activity refills this same list and calls notifyDataSetChanged, so
     * the count and the rows always come from its current contents.
     */
    private List<OrderRecord> items;
    /**
     * Loader passed in by the activity and used only for avatars.
     */
    private ImageLoader imageLoader;

    public EvaluateAdapter(List<OrderRecord> items, ImageLoader imageLoader) {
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
        // The position is used as the id, so a record's id changes when the list is refilled or
        // filtered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        EvaluateViewHolder holder;
        // A new row inflates the layout once and stores its widgets in a holder; a recycled row
        // reuses the holder from its tag.
        if (view == null) {
            holder = new EvaluateViewHolder();
            // Inflated with no parent, so the layout parameters of the XML root are not applied.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_evaluate_content, null);
            holder.avatar = view.findViewById(R.id.itemImage);
            holder.evaluateText = view.findViewById(R.id.good_evaluate);
            holder.resultText = view.findViewById(R.id.win_evaluate);
            holder.evaluateImage = view.findViewById(R.id.imgEvaluate);
            holder.resultImage = view.findViewById(R.id.imgGameResult);
            holder.nameText = view.findViewById(R.id.itemName);
            holder.timeText = view.findViewById(R.id.itemReflushTiem);
            holder.contentText = view.findViewById(R.id.itemEvaluate);
            view.setTag(holder);
        } else
            holder = (EvaluateViewHolder) view.getTag();
        OrderRecord order = items.get(i);
        // A recycled row first drops the avatar request of the row it showed before, so a late
        // answer never replaces this row's avatar.
        if (holder.avatarRequest != null)
            holder.avatarRequest.cancelRequest();
        if (!TextUtils.isEmpty(order.fromHead)) {
            // Volley shows the first image while the request runs and the second if it fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.avatar, R.mipmap.icon_upload_head, R.mipmap.icon_user_oom_list_def);
            holder.avatarRequest = imageLoader.get(order.fromHead, listener);
        } else holder.avatar.setImageResource(R.mipmap.icon_user_oom_list_def);
        Context context = viewGroup.getContext();
        // Evaluation 1 means good and 2 means bad; any other value is shown as not rated, with a
        // placeholder image.
        if (order.evaluation == 1) {
            holder.evaluateImage.setImageResource(R.mipmap.img_good_evalue);
            holder.evaluateText.setText("好评");
            holder.evaluateText.setTextColor(context.getResources().getColor(R.color.evaGood));
        } else if (order.evaluation == 2) {
            holder.evaluateImage.setImageResource(R.mipmap.img_good_evalue_bad);
            holder.evaluateText.setText("差评");
            holder.evaluateText.setTextColor(context.getResources().getColor(R.color.evaBad));
        } else {
            holder.evaluateImage.setImageResource(R.mipmap.bg_temp);
            holder.evaluateText.setText("未评价");
            holder.evaluateText.setTextColor(context.getResources().getColor(R.color.textBlack));
        }
        // Result 1 is a loss and 2 a win; any other value is shown as unknown.
        if (order.result == 1) {
            holder.resultImage.setImageResource(R.mipmap.img_win_evalue_fail);
            holder.resultText.setText("失败");
            holder.resultText.setTextColor(context.getResources().getColor(R.color.gameFail));
        } else if (order.result == 2){
            holder.resultImage.setImageResource(R.mipmap.img_win_evalue);
            holder.resultText.setText("胜利");
            holder.resultText.setTextColor(context.getResources().getColor(R.color.gameWin));
        } else {
            holder.resultImage.setImageResource(R.mipmap.bg_temp);
            holder.resultText.setText("未知");
            holder.resultText.setTextColor(context.getResources().getColor(R.color.textBlack));
        }
        holder.nameText.setText(order.fromName);
        holder.timeText.setText(order.formatDate());
        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier record that had no message.
        if (TextUtils.isEmpty(order.message))
            holder.contentText.setVisibility(View.GONE);
        else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(order.message);
        }
        return view;
    }

    private class EvaluateViewHolder {
        public TextView evaluateText;
        public TextView resultText;
        public RoundImageView avatar;
        /**
         * Avatar request started for the record this row now shows; it is cancelled when the row
         * is bound again.
         */
        public ImageLoader.ImageContainer avatarRequest;
        public TextView nameText;
        public TextView timeText;
        public TextView contentText;
        public ImageView evaluateImage;
        public ImageView resultImage;
    }

}
