/*
 * Screen for buying ticket packs. It shows a grid of packs that TicketPresenter supplies and a
 * pair of payment checkboxes that exclude each other. The buy button passes the tapped pack to the
 * presenter. The presenter reports back through the TicketView callbacks: onOrderResult after the
 * order request and onPayResult after payment. The user's ticket total from UserManager is shown
 * on open and again after a successful payment.
 */
package com.veltalor.e7langapp.activity.buy_ticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityBuyTacket extends BaseTitleActivity implements View.OnClickListener,
        TicketView {

    private CheckBox cbWeixin;
    private CheckBox cbZhifubao;
    private GridView ticketGrid;
    private Button btnBuy;
    private TextView countText;

    /**
     * The adapter and this activity hold the same list object, so changes made here show in the
     * grid after notifyDataSetChanged.
     */
    private TicketAdapter adapter;
    private List<TicketItem> tickets;

    private TicketPresenter presenter;
    private TicketItem selectedTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("购买大神券");
        setContentView(R.layout.activity_buy_ticket);
        initViews();
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        cbWeixin = (CheckBox) this.findViewById(R.id.cbBuyTypeWeixin);
        cbZhifubao = (CheckBox) this.findViewById(R.id.cbBuyTypeZhiFuBao);
        ticketGrid = (GridView) this.findViewById(R.id.ticketGroup);
        btnBuy = (Button) this.findViewById(R.id.btnBuyTicket);
        countText = (TextView) this.findViewById(R.id.countRecord);
    }

    private void initAdapter() {
        tickets = new ArrayList<>();
        adapter = new TicketAdapter(tickets);
        ticketGrid.setAdapter(adapter);
        // Order matters: the presenter's constructor builds a TicketLoader, which calls
        // onTicketsLoaded before returning, and that method uses tickets and adapter, so both must
        // already exist.
        presenter = new TicketPresenter(this, this);
        countText.setText(UserManager.getInstance().getInfo().totalTicket + "张");
    }

    private void bindListeners() {
        btnBuy.setOnClickListener(this);
        // Checking one box clears the other; unchecking leaves both clear, so at most one is
        // checked. The cleared box's listener then sees false and does nothing, so the two
        // listeners do not loop.
        cbZhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && cbWeixin.isChecked()) {
                    cbWeixin.setChecked(false);
                }
            }
        });

        cbWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && cbZhifubao.isChecked()) {
                    cbZhifubao.setChecked(false);
                }
            }
        });

        ticketGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int i, long l) {
                selectTicket(i);
            }
        });
    }

    @Override
    public void onTicketsLoaded(List<TicketItem> tickets) {
        // The shared list is refilled in place rather than replaced, because the adapter keeps its
        // own reference to this list.
        this.tickets.clear();
        this.tickets.addAll(tickets);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuyTicket:
                // selectedTicket stays null until a grid cell is tapped.
                if (selectedTicket == null) {
                    showToast("请选择要购买的上分券类型");
                } else {
                    // The dialog is closed either by onOrderResult when the order fails or by
                    // onPayResult once payment finishes.
                    showProgressDialog();
                    presenter.buy(selectedTicket.number, selectedTicket.goodsId);
                }
                break;
        }
    }

    /**
     * Example: tapping index 2 selects the 16-ticket pack priced 98, and the button reads
     * "支付:98.00元". The index must be within the list.
     */
    public void selectTicket(int index) {
        adapter.select(index);
        selectedTicket = tickets.get(index);
        btnBuy.setText("支付:" + tickets.get(index).price + ".00元");
    }

    @Override
    public void onOrderResult(String error) {
        // An empty error means the order was created and payment has begun, so the dialog stays up
        // until onPayResult.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
            dismissProgressDialog();
        }
    }

    @Override
    public void onPayResult(String error) {
        dismissProgressDialog();
        if (TextUtils.isEmpty(error)) {
            showToast("购买完成");
            // The presenter adds the bought count to totalTicket before calling this, so the label
            // shows the new total.
            countText.setText(UserManager.getInstance().getInfo().totalTicket + "张");
        } else {
            showToast(error);
        }
    }

    @Override
    protected void onBackClicked() {
        // RESULT_OK is set after the base back handling, on any back press, whether or not a
        // purchase was made.
        super.onBackClicked();
        setResult(RESULT_OK);
    }
}
