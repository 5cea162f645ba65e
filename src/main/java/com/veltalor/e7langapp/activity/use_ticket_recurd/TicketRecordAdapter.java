/*
 * Draws each order row from a list owned by the caller, showing different labels and buttons for
 * each status depending on whether the list is in buyer mode or seller mode. Rows are recycled
 * through a `ViewHolder` kept in the view's tag, so every bind sets each field again, including
 * the confirm button's styling. Clicks on the picture, cancel and confirm buttons are reported to
 * the listener as an action code and the row position. The listener, not the adapter, decides what
 * each click does.
 */
package com.veltalor.e7langapp.activity.use_ticket_recurd;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.constants.OrderStatus;
import com.veltalor.e7langapp.utils.net.model.OrderItem;

import java.util.List;

// 记录的适配器
public class TicketRecordAdapter extends BaseAdapter {

    /**
     * The caller's list is kept, not copied. Changes to it show up after `notifyDataSetChanged`.
     */
    private List<OrderItem> orders;

    private Context context;

    /**
     * Defaults to buyer mode. A change affects only rows drawn after it, so callers refresh the
     * adapter afterwards. The activity also reads this flag to decide how to handle clicks.
     */
    private boolean buyerMode = true;

    private OnItemActionListener actionListener;

    /**
     * These are the action codes passed to the listener: confirm is 0, cancel is 1 and show image
     * is 4.
     */
    public static final int ACTION_CONFIRM = 0;

    public static final int ACTION_CANCEL = 1;

    public static final int ACTION_REVIEW = 3;

    public static final int ACTION_SHOW_IMAGE = 4;

    /**
     * Receives one of the `ACTION_` codes and the position of the clicked row.
     */
    public interface OnItemActionListener {
        void onItemAction(int buttonType, int position);
    }

    public TicketRecordAdapter(Context context, List<OrderItem> records, OnItemActionListener listener) {
        this.context = context;
        orders = records;
        actionListener = listener;
    }

    public void setBuyerMode(boolean buyerMode) {
        this.buyerMode = buyerMode;
    }

    public boolean isBuyerMode() {
        return buyerMode;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up only when there is no recycled view. The
        // holder is stored in the tag so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_use_ticket_record, null);
            holder.orderIdText = (TextView) convertView.findViewById(R.id.orderId);
            holder.orderTimeText = (TextView) convertView.findViewById(R.id.orderTime);
            holder.anotherPayText = (TextView) convertView.findViewById(R.id.antherBuy);
            holder.orderNameText = (TextView) convertView.findViewById(R.id.orderName);
            holder.userNameText = (TextView) convertView.findViewById(R.id.okamiName);
            holder.pictureButton = (TextView) convertView.findViewById(R.id.playCutImg);
            holder.orderInfoText = (TextView) convertView.findViewById(R.id.orderInfo);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.cancel);
            holder.roleLabel = (TextView) convertView.findViewById(R.id.txtIsExp);
            holder.confirmButton = (TextView) convertView.findViewById(R.id.orderSure);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.commitOrder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderItem item = orders.get(position);
        holder.orderIdText.setText("订单号：" + item.orderId);
        holder.orderNameText.setText(item.describe());
        holder.orderTimeText.setText(item.date);
        // `item.parsed` decides the label and the name: true shows "大神：" with `toName`, false
        // shows "用户：" with `playName`.
        if (item.parsed) {
            holder.roleLabel.setText("大神：");
            holder.userNameText.setText(item.toName);     // 对方名字
        } else {
            holder.roleLabel.setText("用户：");
            holder.userNameText.setText(item.playName);  // 对方名字
        }

        // Only the background changes here. The button still reports clicks when there is no
        // image, and the activity ignores them in that case.
        if (TextUtils.isEmpty(item.image)) {
            holder.pictureButton.setBackgroundResource(R.mipmap.btn_user_buy_record_03);
        } else {
            holder.pictureButton.setBackgroundResource(R.mipmap.btn_user_buy_record_01);
        }

        // 是否是别人代付
        if (item.isMismatch()) {
            // When `isMismatch()` is true, the label reads `fromName` followed by "代付".
            holder.anotherPayText.setVisibility(View.VISIBLE);
            holder.anotherPayText.setText(item.fromName + "代付");
        } else {
            holder.anotherPayText.setVisibility(View.GONE);
        }

        // 订单状态
        updateStatusViews(holder, item);

        // New listeners are set on every bind and capture this call's `position`, so a recycled
        // row reports the row it now shows.
        holder.pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 预览图片
                if (null != actionListener) {
                    actionListener.onItemAction(ACTION_SHOW_IMAGE, position);
                }
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改记录状态
                if (null != actionListener) {
                    actionListener.onItemAction(ACTION_CANCEL, position);
                }
            }
        });

        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener) {
                    actionListener.onItemAction(ACTION_CONFIRM, position);
                }
            }
        });
        return convertView;
    }

    /**
     * The confirm button's background and text colour are reset first, because the seller's
     * processing state changes them. Without the reset, a recycled row could keep that styling.
     */
    private void updateStatusViews(ViewHolder holder, OrderItem item) {
        // 刷新状态
        holder.confirmButton.setBackgroundResource(R.mipmap.btn_user_buy_record_02);
        holder.confirmButton.setTextColor(ActivityCompat.getColor(context, R.color.mainGolden));
        // Statuses that hide the action row leave the button texts untouched, since those buttons
        // are not visible.
        if (buyerMode) {
            // 我是买家
            if (item.status == OrderStatus.NEW) {
                // 新建订单
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.orderInfoText.setVisibility(View.GONE);
                holder.confirmButton.setText("取消");
                holder.cancelButton.setVisibility(View.GONE);

            } else if (item.status == OrderStatus.COMPLETED) {
                //  完成
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("订单完成");

            } else if (item.status == OrderStatus.PROCESSING) {
                // 处理中
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("订单处理中");

            } else if (item.status == OrderStatus.WAITING_CONFIRM) {
                // 等待确认
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.orderInfoText.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.confirmButton.setText("确认完成");
                holder.cancelButton.setText("取消订单");

            } else if (item.status == OrderStatus.CANCELLED) {
                //已取消
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("订单已取消");

            } else if (item.status == OrderStatus.SERVICE_PROCESSING) {
                //客服处理中
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("客服处理中");

            } else if (item.status == OrderStatus.SERVICE_CANCELLED) {//客服已取消
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("订单已取消");

            } else if (item.status == OrderStatus.SERVICE_COMPLETED) {//客服已完成
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("订单完成");
            } else {
                // An unrecognised status hides both the action row and the status text.
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.GONE);
            }
        } else {
            // 卖家
            if (item.status == OrderStatus.NEW) {
                //新订单
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.orderInfoText.setVisibility(View.GONE);
                holder.confirmButton.setText("上传战绩");
                holder.cancelButton.setText("取消");
                holder.cancelButton.setVisibility(View.VISIBLE);

            } else if (item.status == OrderStatus.COMPLETED) {
                //完成
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("订单完成");

            } else if (item.status == OrderStatus.PROCESSING) {
                //处理中
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.orderInfoText.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.confirmButton.setText("同意退款");
                holder.confirmButton.setBackgroundResource(R.mipmap.btn_user_buy_record_05);
                holder.confirmButton.setTextColor(ActivityCompat.getColor(context, R.color.recordSure));
                holder.cancelButton.setText("拒绝退款");

            } else if (item.status == OrderStatus.WAITING_CONFIRM) {
                //等待确认
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("等待用户确认");

            } else if (item.status == OrderStatus.CANCELLED) {
                //已取消
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("订单已取消");

            } else if (item.status == OrderStatus.SERVICE_PROCESSING) {
                //客服处理中
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("客服处理中");

            } else if (item.status == OrderStatus.SERVICE_CANCELLED) {//客服已取消
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("订单已取消");

            } else if (item.status == OrderStatus.SERVICE_COMPLETED) {//客服已完成
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText("订单完成");

            } else {
                holder.actionLayout.setVisibility(View.GONE);
                holder.orderInfoText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the looked-up child views of one row, so a recycled row does not search for them
     * again.
     */
    private class ViewHolder {
        public TextView orderIdText;//订单号
        public TextView orderTimeText;//订单时间
        public TextView anotherPayText;//别人代付

        public TextView orderNameText;//订单名称
        public TextView pictureButton;//查看图片
        public TextView userNameText;//用户名字
        public TextView orderInfoText;//订单状态
        public TextView cancelButton;//取消
        public TextView roleLabel;//角色名字
        public TextView confirmButton;//确定
        public LinearLayout actionLayout;//父布局
    }
}
