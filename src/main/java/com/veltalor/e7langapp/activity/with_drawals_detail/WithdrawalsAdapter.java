/*
 * Binds withdrawal records to list rows, reusing inflated rows through a view holder. It turns
 * numeric pay-type and status codes into display text. It reads the list given at construction
 * directly, so changes to that list appear after notifyDataSetChanged.
 */
package com.veltalor.e7langapp.activity.with_drawals_detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.protocol.withdrawlist.WithdrawItem;
import com.veltalor.e7langapp.utils.util.SystemUtils;

import java.util.List;

public class WithdrawalsAdapter extends BaseAdapter {
    /**
     * Shared with the activity rather than copied.
     */
    private List<WithdrawItem> items;

    public WithdrawalsAdapter(List<WithdrawItem> items) {
        this.items = items;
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
        // The row position doubles as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A layout is inflated and its views looked up only when no recycled row is offered; the
        // holder stored in the tag spares those lookups on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.itemTime);
            holder.moneyText = (TextView) convertView.findViewById(R.id.itemMoney);
            holder.platformText = (TextView) convertView.findViewById(R.id.itemPlathform);
            holder.stateText = (TextView) convertView.findViewById(R.id.itemState);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //类型和支付方式
        WithdrawItem item = items.get(position);
        holder.timeText.setText(SystemUtils.formatDate(item.withdrawDate));
        // If both amounts are numeric, + evaluates left to right, so they are added before the
        // string conversion: 5 + 3 + "" gives "8", not "53".
        holder.moneyText.setText(item.giftMoney + item.ticketMoney + "");
        holder.platformText.setText(getPlatformName(item.payType));
        holder.stateText.setText(getStateName(item.status) + "");
        return convertView;
    }

    public String getPlatformName(int payType) {
        // Pay types other than 1 and 2 show an empty label.
        String payName = "";
        if (payType == 1) {
            payName = "支付宝";
        } else if (payType == 2) {
            payName = "微信";
        }
        return payName;
    }

    public String getStateName(int status) {
        // Any status other than 1, 2 or 3 keeps this default label; for example, 0 or 4 shows
        // "处理中".
        String stateName = "处理中";
        if (status == 1) {
            stateName = "已转";
        } else if (status == 2) {
            stateName = "未转";
        } else if (status == 3) {
            stateName = "拒绝";
        }
        return stateName;
    }

    /**
     * Caches the four text views of one row.
     */
    private class ViewHolder {
        public TextView timeText;
        public TextView moneyText;
        public TextView platformText;
        public TextView stateText;
    }

}
