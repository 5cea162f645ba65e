/*
 * Shows the profile page of one player whose id, name, avatar and title arrive as intent extras: a
 * verification card with screenshots and counters, a short info list, and a paged list of
 * evaluations that can be filtered. The activity builds its views and adapters, then hands loading
 * to OkamiInfoPresenter, which answers through the OkamiInfoView callbacks. The info and
 * evaluation lists belong to this activity and are shared by reference with their adapters, so
 * every callback refills them in place and then notifies the adapter. Reaching the bottom of the
 * scroll view asks the presenter for the next page, and the radio buttons change its filter.
 */
package com.veltalor.e7langapp.activity.okami_info;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.myview.MyListView;
import com.veltalor.e7langapp.utils.myview.MyScrollView;
import com.veltalor.e7langapp.utils.myview.RoundImageView;
import com.veltalor.e7langapp.utils.net.history.HistoryResponse.OrderRecord;
import com.veltalor.e7langapp.utils.h.profile.ProfileResponse;
import com.veltalor.e7langapp.utils.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 大神信息
 */
public class ActivityOkamiInfo extends BaseTitleActivity implements View.OnClickListener, OkamiInfoView {
    private MyListView infoListView;
    private MyListView evaluateListView;
    /**
     * Set from the "room" extra; when true the join button closes this screen, otherwise the
     * button does nothing.
     */
    private boolean roomMode = false;
    private InfoAdapter infoAdapter;
    private List<InfoItem> infoItems;
    private EvaluateAdapter evaluateAdapter;
    private List<OrderRecord> evaluateItems;
    private TextView refreshTimeText;
    private ImageView firstImage;
    private ImageView secondImage;
    private RadioGroup filterGroup;
    private RadioButton allRadio;
    private RadioButton goodRadio;
    private RadioButton badRadio;
    private OkamiInfoPresenter presenter;
    /**
     * Id of the profile shown, from the "okamiId" extra and 0 when it is absent; used for both the
     * profile request and the evaluation requests.
     */
    private int okamiId;
    private TextView userNameText;
    private TextView userInfoText;
    private RoundImageView userIcon;
    /**
     * Avatar URL from the "header" extra, kept so that a tap on the avatar can show it full
     * screen.
     */
    private String headerUrl;
    /**
     * Title from the "title" extra; shown under the name and reused as the content of the third
     * info row.
     */
    private String title;
    private TextView giftCountText;
    private TextView orderCountText;
    private TextView niceCountText;
    private TextView winCountText;
    private Button joinButton;
    private MyScrollView scrollView;

    /**
     * The listeners bound before initData only reach the presenter when an event fires, so
     * creating the presenter later in initData is enough.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
        bindListeners();
        initData();
    }

    private void initViews() {
        infoListView = findViewById(R.id.listview_okami_info);
        evaluateListView = findViewById(R.id.listviewEvaluate);
        userIcon = findViewById(R.id.userIcon);
        joinButton = findViewById(R.id.joinRoom);
        userNameText = findViewById(R.id.userName);
        userInfoText = findViewById(R.id.userInfo);
        refreshTimeText = findViewById(R.id.reflushTime);
        firstImage = findViewById(R.id.image_01);
        secondImage = findViewById(R.id.image_02);
        badRadio = findViewById(R.id.releaseBad);
        goodRadio = findViewById(R.id.releaseGood);
        allRadio = findViewById(R.id.releaseAll);
        filterGroup = findViewById(R.id.releaseGroup);
        giftCountText = findViewById(R.id.countGift);
        orderCountText = findViewById(R.id.countOrder);
        niceCountText = findViewById(R.id.countNice);
        winCountText = findViewById(R.id.countWin);
        scrollView = findViewById(R.id.myScrollView);
    }

    private void initData() {
        setBackIcon(R.mipmap.img_back_dele);
        roomMode = getIntent().getBooleanExtra("room", false);
        okamiId = getIntent().getIntExtra("okamiId", 0);
        String userName = getIntent().getStringExtra("name");
        headerUrl = getIntent().getStringExtra("header");
        title = getIntent().getStringExtra("title");
        // A missing name extra is joined in as the text null.
        setTitle(userName + "的房间");
        /* 基本信息 */
        infoItems = new ArrayList<InfoItem>();
        infoAdapter = new InfoAdapter(infoItems);
        infoListView.setAdapter(infoAdapter);
        /* 评价 */
        evaluateItems = new ArrayList<OrderRecord>();
        evaluateAdapter = new EvaluateAdapter(evaluateItems, getImageLoader());
        evaluateListView.setAdapter(evaluateAdapter);
        /* 加载大神资料 */
        presenter = new OkamiInfoPresenter(this, this);
        presenter.setOkamiId(okamiId);
        // The dialog is closed in onOkamiLoaded, which the presenter calls after both success and
        // error of the profile request.
        showProgressDialog();
        presenter.loadOkami();
        /* 加载评价信息 */
        presenter.loadEvaluates(okamiId);
        userNameText.setText(userName);
        userInfoText.setText(title);
        // The avatar is loaded only for a non-empty URL; otherwise the image from the layout
        // stays.
        if (!TextUtils.isEmpty(headerUrl))
            loadImage(userIcon, headerUrl);
    }

    private void bindListeners() {
        joinButton.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each button only changes which of the evaluations already loaded are shown; no
                // request is sent.
                switch (checkedId) {
                    case R.id.releaseAll:
                        presenter.showAllEvaluates();
                        break;
                    case R.id.releaseGood:
                        presenter.showGoodEvaluates();
                        break;
                    case R.id.releaseBad:
                        presenter.showBadEvaluates();
                        break;
                }
            }
        });
        scrollView.setListener(new MyScrollView.ScrollBoundaryListener() {
            @Override
            public void onReachBottom() {
                // Refreshing true makes the model add the next page to the list instead of
                // replacing it; the presenter ignores the call while a request is running or once
                // no pages remain.
                presenter.setRefreshing(true);
                presenter.loadEvaluates(okamiId);
            }

            @Override
            public void onReachTop() {
            }
        });
    }

    @Override
    public void onInfoLoaded(List<InfoItem> items) {
        // Refilled in place because the adapter holds this same list object; assigning a new list
        // would leave the adapter on the old one.
        infoItems.clear();
        infoItems.addAll(items);
        infoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEvaluateLoaded(int count, List<OrderRecord> evaluates) {
        evaluateItems.clear();
        evaluateItems.addAll(evaluates);
        evaluateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOkamiLoaded(ProfileResponse response) {
        // Closed first so the dialog goes away on every outcome, including the one that only shows
        // a toast.
        dismissProgressDialog();
        // An authStatus of 1 fills the card; any other value only shows the toast and leaves the
        // card as the layout draws it.
        if (response.authStatus == 1) {
            refreshTimeText.setText(SystemUtils.formatDate(response.authedTime));
            // Replaces the three empty rows the model posted at start with the history, the heroes
            // and the title from the intent.
            infoItems.clear();
            InfoItem historyItem = new InfoItem();
            InfoItem expertItem = new InfoItem();
            InfoItem honorItem = new InfoItem();
            historyItem.title = "历史战绩";
            historyItem.content = response.historyRecord;
            expertItem.title = "擅长英雄";
            expertItem.content = response.expertHeroes;
            honorItem.title = "英雄荣耀";
            honorItem.content = title;
            infoItems.add(historyItem);
            infoItems.add(expertItem);
            infoItems.add(honorItem);
            infoAdapter.notifyDataSetChanged();
            //设置认证图片
            loadImage(firstImage, response.heroScreenShots);
            loadImage(secondImage, response.levelScreenShots);
            goodRadio.setText("好评(" + response.goodEvaluation + ")");
            // The bad count is derived: with 10 evaluations of which 7 are good, the button reads
            // 差评(3).
            badRadio.setText("差评(" + (response.totalEvaluation - response.goodEvaluation) + ")");
            giftCountText.setText(response.gift + "");
            orderCountText.setText(response.orderNumber + "");
            // A zero total is shown as 0% so that no division by zero takes place.
            if (response.totalGames == 0) winCountText.setText("0%");
            else {
                // Float division, then rounding to a whole percent: 7 wins in 9 games gives 77.78,
                // shown as 78%. Math.rint rounds halves to even, so 1 win in 8 games (12.5) shows
                // 12%.
                int rate = (int) Math.rint((float) response.winGames / response.totalGames * 100f);
                winCountText.setText(rate + "%");
            }
            if (response.totalEvaluation == 0) niceCountText.setText("0%");
            else {
                // The same rounding gives the share of good evaluations: 7 good in 10 shows 70%.
                int rate = (int) Math.rint((float) response.goodEvaluation / response.totalEvaluation * 100f);
                niceCountText.setText(rate + "%");
            }
        } else showToast("大神认证还未通过");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userIcon:
                // Shows the avatar URL kept from the intent at full size.
                showPopImage(headerUrl);
                break;
            case R.id.joinRoom:
                // Outside room mode this button has no effect here.
                if (roomMode)
                    finish();
                break;
        }
    }
    /**
     * Created on the first avatar tap and reused after that.
     */
    private ImageView popImage;
    private PopupWindow popupWindow;
    /**
     * Builds the popup only on the first call; later calls just load the image again and show it.
     * A tap anywhere on its content closes it.
     */
    private void showPopImage(String imageUrl){
        if(popupWindow == null) {
            popupWindow = new PopupWindow();
            View view = LayoutInflater.from(this).inflate(R.layout.popshowimg, null);
            popImage = (ImageView) view.findViewById(R.id.popShowImg);
            popupWindow.setContentView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            // Width and height set to match parent make the popup cover the whole screen.
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Loaded on every call because the same popup is reused.
        loadImage(popImage,imageUrl);
        View rootView = findViewById(R.id.layout_info_root);
        // Anchored to the root layout and centred with no offset.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
