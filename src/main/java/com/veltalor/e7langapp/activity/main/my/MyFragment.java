/*
 * Drives the "my" tab of the main screen. It shows the signed-in user's profile, ticket count,
 * satisfaction rate and balance, all read from UserManager, along with a menu list fed through
 * MyContentAdapter and shortcuts to other screens. User actions are passed to a MenuPresenter, and
 * results come back through the MenuView methods implemented here, which redraw views or dismiss
 * the progress dialog the fragment opened. The host must be a MainActivity, and views are looked
 * up in the activity's view tree once the activity is created. Two popups, for room setup and for
 * the enlarged avatar, and a code exchange dialog are built on demand.
 */
package com.veltalor.e7langapp.activity.main.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.about_as.ActivityAboutAs;
import com.veltalor.e7langapp.activity.authentication_okami.ActivityAuthenticationIdCard;
import com.veltalor.e7langapp.activity.buy_ticket.ActivityBuyTacket;
import com.veltalor.e7langapp.activity.change_okami_info.ActivityReflushIdCard;
import com.veltalor.e7langapp.activity.changeinfo.ActivityChangeUserInfo;
import com.veltalor.e7langapp.activity.earnings_record.ActivityEarningsRecord;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.okami_info.ActivityOkamiInfo;
import com.veltalor.e7langapp.activity.okami_room.ActivityOkamiRoom;
import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.activity.order.ActivityMyOrder;
import com.veltalor.e7langapp.activity.set.ActivitySet;
import com.veltalor.e7langapp.activity.use_ticket_recurd.ActivityUseTicketRecord;
import com.veltalor.e7langapp.activity.with_drawals.ActivityWithdrawals;
import com.veltalor.e7langapp.utils.constants.CheckState;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.constants.ToggleState;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.myview.ConfirmDialog;
import com.veltalor.e7langapp.utils.myview.RoundImageView;
import com.veltalor.e7langapp.utils.myview.StringCallback;
import com.veltalor.e7langapp.utils.volley.VolleyManager;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.floatwindow.FlowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面： 我的
 */

public class MyFragment extends Fragment implements View.OnClickListener, MenuView {
    /**
     * Host activity, cast in onAttach; used for the progress dialog, toasts and switching to the
     * home tab.
     */
    private MainActivity activity;

    /*
     * item的数据源和适配器
     */
    private List<MyContentItem> items;
    /**
     * Adapter over items; showMenu replaces the list contents in place and then notifies it.
     */
    private MyContentAdapter adapter;

    /**
     * Created in initData; it receives the room setup selections, loads the account and sends the
     * submit and exchange requests.
     */
    private MenuPresenter presenter;
    /*
     * 房间配置界面控件
     */
    private Button toMyRoomButton;
    /**
     * Checkboxes of the room popup; all are reassigned each time showOpenRoomPopup inflates a new
     * layout.
     */
    private CheckBox second000Check,second001Check,second002Check,second010Check,second011Check,second012Check,
            second020Check,mustWinCheck;
    /**
     * The room setup popup last shown; dismissRoomPopup closes it after a room is created.
     */
    private PopupWindow roomPopup;
    
    /*
     * 头像放大
     */
    private PopupWindow avatarPopup;
    /**
     * Image view inside avatarPopup, set once when that popup is first built.
     */
    private ImageView avatarImage;

    /**
     * Volley image loader fetched in initData, used for both the small avatar and the enlarged
     * header.
     */
    private ImageLoader imageLoader;

    /*
     * 换取兑换券对话框
     */
    private LinearLayout changeTicketLayout;
    /**
     * Input and result views of the latest exchange dialog; replaced by each new dialog and read
     * by showExchangeResult.
     */
    private EditText changeCodeEdit;
    private TextView changeTicketResultView;
    private ConfirmDialog changeTicketDialog;
    /*
    * 控件
    * */
    private LinearLayout ticketCountLayout;
    private LinearLayout goodEvaluateLayout;
    private LinearLayout withDrawalsLayout;
    private ListView listView;
    private RoundImageView iconImage;
    private ImageView editInfoImage;
    private LinearLayout openRoomLayout;
    private LinearLayout reflushIdCardLayout;
    private LinearLayout earningRecordLayout;

    /* 用户信息
    * */
    private RelativeLayout userInfoLayout;
    private TextView nameText;
    private TextView infoText;
    /**
     * Shows the total ticket count; both refreshUserInfo and showExchangeResult rewrite it.
     */
    private TextView okamiNumText;
    private CheckBox genderCheck;
    private CheckBox goodIconCheck;
    private TextView descText;

    /**
     *  满意度显示
     */
    private TextView evaluateText;
    /**
     * 金币余额显示
     */
    private TextView moneyCountText;

    /*
     * check状态更改监听器
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking a tier box adds its flag and unchecking removes it. mustWin toggles
            // presenter.setMustWin instead of a flag.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.second_000:
                        presenter.addFlag(MetalIds.bronze);
                        break;
                    case R.id.second_001:
                        presenter.addFlag(MetalIds.silver);
                        break;
                    case R.id.second_002:
                        presenter.addFlag(MetalIds.gold);
                        break;
                    case R.id.second_010:
                        presenter.addFlag(MetalIds.platinum);
                        break;
                    case R.id.second_011:
                        presenter.addFlag(MetalIds.diamond);
                        break;
                    case R.id.second_012:
                        presenter.addFlag(MetalIds.starGlory);
                        break;
                    case R.id.second_020:
                        presenter.addFlag(MetalIds.king);
                        break;
                    case R.id.mustWin:
                        presenter.setMustWin(true);
                        break;
                }
            } else {
                switch (buttonView.getId()) {
                    case R.id.second_000:
                        presenter.removeFlag(MetalIds.bronze);
                        break;
                    case R.id.second_001:
                        presenter.removeFlag(MetalIds.silver);
                        break;
                    case R.id.second_002:
                        presenter.removeFlag(MetalIds.gold);
                        break;
                    case R.id.second_010:
                        presenter.removeFlag(MetalIds.platinum);
                        break;
                    case R.id.second_011:
                        presenter.removeFlag(MetalIds.diamond);
                        break;
                    case R.id.second_012:
                        presenter.removeFlag(MetalIds.starGlory);
                        break;
                    case R.id.second_020:
                        presenter.removeFlag(MetalIds.king);
                        break;
                    case R.id.mustWin:
                        presenter.setMustWin(false);
                        break;
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other kind of activity.
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params of the layout are not applied
        // against container.
        return inflater.inflate(R.layout.fra_main_my, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: views are found first, listeners then attach to them, and initData
        // needs the list view and creates the presenter that refreshUserInfo uses.
        initViews();
        bindListeners();
        initData();
    }

    private void initViews() {
        // Views are found through the activity, not the fragment's own view, so this relies on the
        // fragment's layout already being in the activity's view tree.
        ticketCountLayout = (LinearLayout) getActivity().findViewById(R.id.layoutTicketCount);
        goodEvaluateLayout = (LinearLayout) getActivity().findViewById(R.id.goodEvaluate);
        withDrawalsLayout = (LinearLayout) getActivity().findViewById(R.id.myWithDrawals);
        listView = (ListView) getActivity().findViewById(R.id.my_listview);
        iconImage = (RoundImageView) getActivity().findViewById(R.id.myIcon);
        editInfoImage = (ImageView) getActivity().findViewById(R.id.editMyInfo);
        openRoomLayout = (LinearLayout) getActivity().findViewById(R.id.my_open_room);
        reflushIdCardLayout = (LinearLayout) getActivity().findViewById(R.id.layout_reflush_idcard);
        earningRecordLayout = (LinearLayout) getActivity().findViewById(R.id.layout_earning_record);

        /*
        * 用户信息UI组件
        * */
        userInfoLayout = (RelativeLayout) getActivity().findViewById(R.id.layoutUserInfo);
        descText = (TextView) getActivity().findViewById(R.id.itemTextDesc);
        nameText = (TextView) getActivity().findViewById(R.id.myName);
        infoText = (TextView) getActivity().findViewById(R.id.myInfo);
        okamiNumText = (TextView) getActivity().findViewById(R.id.myOkamiNum);
        genderCheck = (CheckBox) getActivity().findViewById(R.id.cbGender);
        goodIconCheck = (CheckBox) getActivity().findViewById(R.id.isGoodIcon);
        evaluateText = (TextView) getActivity().findViewById(R.id.textEvaluate);
        moneyCountText = (TextView) getActivity().findViewById(R.id.myMoneyCount);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        ticketCountLayout.setOnClickListener(this);
        goodEvaluateLayout.setOnClickListener(this);
        withDrawalsLayout.setOnClickListener(this);
        editInfoImage.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        openRoomLayout.setOnClickListener(this);
        reflushIdCardLayout.setOnClickListener(this);
        earningRecordLayout.setOnClickListener(this);
        // Rows are dispatched by item type, not by position: 0 buys tickets, 1 opens orders, 2 the
        // ticket use record, 4 settings for request 110, 8 about, and 9 the exchange code dialog;
        // any other type does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (items.get(position).type) {
                    case 0:
                        openTicketBuy();
                        break;
                    case 1: {
                        Intent intent = new Intent(getActivity(), ActivityMyOrder.class);
                        startActivity(intent);
                    }
                        break;
                    case 2: {
                        Intent intent = new Intent(getActivity(), ActivityUseTicketRecord.class);
                        startActivity(intent);
                    }
                        break;
                    case 4: {
                        Intent intent = new Intent(getActivity(), ActivitySet.class);
                        // Request 110 is handled in onActivityResult, which switches to the home
                        // tab when settings return RESULT_OK.
                        startActivityForResult(intent, 110);
                    }
                        break;
                    case 8:
                        Intent intent = new Intent(getActivity(), ActivityAboutAs.class);
                        startActivity(intent);
                        break;
                    case 9:
                        showChangeTicketDialog();
                        break;

                    default:
                        break;
                }
            }
        });
        // 只作展示，屏蔽点击
        goodIconCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        iconImage.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and any request code other than 110 and 104, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 110) {
                activity.selectHomeTab();
            } else if (requestCode == 104) {
                // Request 104 comes from the user info editor, so the profile views are redrawn
                // from UserManager.
                refreshUserInfo();
            }
        }
    }

    private void initData() {
        /*
        * listView初始化
        * */
        items = new ArrayList<>();
        adapter = new MyContentAdapter(items);
        listView.setAdapter(adapter);

        // The presenter must exist before refreshUserInfo below, which calls presenter.isGod().
        presenter = new MenuPresenter(getContext(), this);
        imageLoader = VolleyManager.getInstance().getImageLoader();
        /*
        * 取出用户信息显示到界面
        * */
        refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress dialog shown here is dismissed in showResult or showCreateResult.
        activity.showProgressDialog();
        // Runs each time the tab resumes, so the account is reloaded on every return.
        presenter.loadAccount();
    }

    /*
    * 更新用户数据
    * */
    private void refreshUserInfo() {
        /*
        * 设置用户头像
        * */
        String url = UserManager.getInstance().getInfo().header;
        // An empty or null header falls back to the default icon.
        if (!TextUtils.isEmpty(url)) {
            // The tag holds the last requested URL, so the same header is not fetched again on
            // each refresh.
            if (!url.equals(iconImage.getTag())) {
                // The default icon serves as both the loading placeholder and the error image.
                ImageLoader.ImageListener c = ImageLoader.getImageListener(iconImage, R.mipmap.icon_user_oom_list_def, R.mipmap.icon_user_oom_list_def);
                imageLoader.get(url, c);
                iconImage.setTag(url);
            }
        } else {
            iconImage.setImageResource(R.mipmap.icon_user_oom_list_def);
        }

        /*
        * 用户名字
        * */
        nameText.setText(UserManager.getInstance().getUserName());

        /*
        * 用户昵称
        * */
        infoText.setText(UserManager.getInstance().getCity());

        // Gender is shown as the checkbox state, checked for male.
        boolean on = UserManager.getInstance().isMale();
        genderCheck.setChecked(on);

        /*
        * 大神状态显示
        * */
        if (presenter.isGod()) {
            // A god account gets a checked badge, the room text and a visible evaluation row; any
            // other account gets an unchecked badge, the certification text and a hidden row.
            goodIconCheck.setChecked(true);
            descText.setText("我的房间");
            goodEvaluateLayout.setVisibility(View.VISIBLE);
        } else {
            goodIconCheck.setChecked(false);
            descText.setText("认证大神");
            goodEvaluateLayout.setVisibility(View.GONE);
        }
        /*
        * 兑换券数量
        * */
        okamiNumText.setText(UserManager.getInstance().getInfo().totalTicket + "");
        // Any exception while reading these figures is printed, and views not yet set keep their
        // previous text.
        try {
            /**
             * 获取用户满意度
             */
            int userfeed0 = UserManager.getInstance().getInfo().goodEvaluation;
            int userfeed1 = UserManager.getInstance().getInfo().totalEvaluation;
            int userfeed = 0;
            // With no evaluations the rate shows 0% instead of dividing by zero.
            if (userfeed1 == 0) {
                evaluateText.setText("0%");
            } else {
                // Rounded to the nearest whole percent: 7 good out of 9 total gives 77.78, shown
                // as 78%.
                userfeed = (int) Math.rint((float) userfeed0 / userfeed1 * 100);
                evaluateText.setText(userfeed + "%");
            }

            /*
            * 大神现有余额的获取
            * */
            double moneyCount = UserManager.getInstance().getInfo().ticketIncome + UserManager.getInstance().getInfo().giftIncome;

            // The shown balance is the summed income minus 20: an income of 35.5 shows 15.5, while
            // 20 or less shows 0.00.
            if (moneyCount > 20) {
                moneyCountText.setText((moneyCount - 20) + "");
            } else {
                moneyCountText.setText("0.00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMenu(List<MyContentItem> items) {
        // Contents are replaced in place because the adapter holds this same list.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCreateResult(String error) {
        activity.dismissProgressDialog();
        // An empty error means success: seats are cleared, the room screen opens with okamiopen
        // set to true, and the setup popup closes; otherwise the error is shown as a toast.
        if (TextUtils.isEmpty(error)) {
            OkamiRoomManager.getInstance().clearSeats();
            Intent intent = new Intent(getActivity(), ActivityOkamiRoom.class);
            intent.putExtra("okamiopen", true);
            startActivity(intent);
            dismissRoomPopup();
        } else {
            activity.showToast(error);
        }
    }



    @Override
    public void showResult(String message) {
        activity.dismissProgressDialog();
        // The message itself is not shown; the profile views are only redrawn from UserManager.
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myIcon:
                showAvatar(UserManager.getInstance().getHeader());
                break;
            case R.id.layoutUserInfo:
            case R.id.editMyInfo:
                /*
                * 跳转到修改用户信息页面
                * */
                startActivityForResult(new Intent(getActivity(), ActivityChangeUserInfo.class), 104);
                break;
            case R.id.goodEvaluate:
                // Opens the info screen for the user's own profile, built from UserManager fields,
                // with room set to false.
                Intent intent = new Intent(activity, ActivityOkamiInfo.class);
                intent.putExtra("room", false);
                intent.putExtra("name", UserManager.getInstance().getUserName());
                intent.putExtra("header", UserManager.getInstance().getHeader());
                intent.putExtra("title", UserManager.getInstance().getInfo().title);
                intent.putExtra("okamiId", UserManager.getInstance().getUserId());
                startActivity(intent);
                break;
            case R.id.layoutTicketCount:
                openTicketBuy();
                break;
            case R.id.myWithDrawals:
                startActivity(new Intent(getActivity(), ActivityWithdrawals.class));
                break;

            case R.id.my_open_room:
                // An auditState of 1 opens or returns to a room, 2 shows a pending notice, and any
                // other value sends the user to ID card certification.
                if (UserManager.getInstance().getInfo().auditState == 1) {//通过审核
                    if (ImManager.getInstance().isInRoom()) {//已在房间中则直接回到房间
                        FlowView.getInstance().remove();//关闭流窗
                        startActivity(new Intent(getContext(), ActivityOkamiRoom.class));
                    } else {
                        showOpenRoomPopup();
                    }
                } else if (UserManager.getInstance().getInfo().auditState == 2) {//等待审核通过
                    activity.showToast("正在审核中，请等待审核通过");
                } else {
                    startActivity(new Intent(getActivity(), ActivityAuthenticationIdCard.class));
                }
                break;

            case R.id.layout_reflush_idcard:
                startActivity(new Intent(getActivity(), ActivityReflushIdCard.class));
                break;

            case R.id.layout_earning_record:
                openEarningsRecord(0);
                break;

            // toMyRoom lives in the room popup, whose button gets this fragment as its click
            // listener in showOpenRoomPopup.
            case R.id.toMyRoom:
                int length = presenter.getSelectedCount();
                // At least one tier flag must be selected before submitting. The progress dialog
                // is later dismissed by showCreateResult.
                if (length == 0) {
                    activity.showToast("请选择段位");
                } else {
                    activity.showProgressDialog();
                    presenter.submit();
                }
                break;
        }
    }

    /**
     * 跳转至购票页面
     */
    private void openTicketBuy() {
        Intent buyTicket = new Intent(getActivity(), ActivityBuyTacket.class);
        startActivity(buyTicket);
    }

    /**
     * 收益记录
     */
    private void openEarningsRecord(int item) {
        Intent earnings = new Intent(getActivity(), ActivityEarningsRecord.class);
        // The index passed in travels to the earnings screen as the item extra; this fragment
        // always passes 0.
        earnings.putExtra("item", item);
        startActivity(earnings);
    }

    /**
     * 显示房间popupWindow
     */
    private void showOpenRoomPopup() {
        // Selections in the presenter are cleared first, so choices from a previous popup do not
        // carry over into the new one.
        presenter.reset();
        // A new layout is inflated on every call, so the checkbox and button fields always point
        // at the popup now being shown.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_my_open_room, null);
        View useContentLayout = contentView.findViewById(R.id.useContentLayout);

        RadioGroup modelGroup = (RadioGroup) contentView.findViewById(R.id.modelGroup);
        RadioGroup platformGroup = (RadioGroup) contentView.findViewById(R.id.platformGroup);
        RadioGroup userNumberGroup = (RadioGroup) contentView.findViewById(R.id.userNumber);
        toMyRoomButton = (Button) contentView.findViewById(R.id.toMyRoom);

        second000Check = (CheckBox) contentView.findViewById(R.id.second_000);
        second001Check = (CheckBox) contentView.findViewById(R.id.second_001);
        second002Check = (CheckBox) contentView.findViewById(R.id.second_002);
        second010Check = (CheckBox) contentView.findViewById(R.id.second_010);
        second011Check = (CheckBox) contentView.findViewById(R.id.second_011);
        second012Check = (CheckBox) contentView.findViewById(R.id.second_012);
        second020Check = (CheckBox) contentView.findViewById(R.id.second_020);
        mustWinCheck = (CheckBox) contentView.findViewById(R.id.mustWin);

        // All eight boxes share checkedListener, which maps each view id to a presenter call.
        second000Check.setOnCheckedChangeListener(checkedListener);
        second001Check.setOnCheckedChangeListener(checkedListener);
        second002Check.setOnCheckedChangeListener(checkedListener);
        second010Check.setOnCheckedChangeListener(checkedListener);
        second011Check.setOnCheckedChangeListener(checkedListener);
        second012Check.setOnCheckedChangeListener(checkedListener);
        second020Check.setOnCheckedChangeListener(checkedListener);
        mustWinCheck.setOnCheckedChangeListener(checkedListener);


        toMyRoomButton.setOnClickListener(this);

        // Listeners are set after inflation, so a button already checked in the layout does not
        // reach the presenter until the user changes it.
        modelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // model01 maps to stateOff and model02 to stateOn; any other id changes nothing.
                if (checkedId == R.id.model01)
                    presenter.setMode(CheckState.stateOff);
                else if (checkedId == R.id.model02)
                    presenter.setMode(CheckState.stateOn);
            }
        });
        platformGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // platform01 maps to toggleOn and platform02 to toggleOff.
                if (checkedId == R.id.platform01)
                    presenter.setPlatform(ToggleState.toggleOn);
                else if (checkedId == R.id.platform02)
                    presenter.setPlatform(ToggleState.toggleOff);
            }
        });
        userNumberGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // count01 selects a maxUser of 3 and count02 a maxUser of 5.
                if (checkedId == R.id.count01)
                    presenter.setMaxUser(3);
                else if (checkedId == R.id.count02)
                    presenter.setMaxUser(5);
            }
        });

        // A tap anywhere on the full screen overlay outside the inner content closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPopup.dismiss();
            }
        });
        // 拦截内容区域的点击，避免关闭弹窗
        useContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A full screen popup centred on the fragment's root layout, with outside touches enabled.
        roomPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        roomPopup.setOutsideTouchable(true);
        LinearLayout rootView = (LinearLayout) getActivity().findViewById(R.id.layout_my_root);
        roomPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /*
    * 销毁房间设置popup
    * */
    private void dismissRoomPopup() {
        // Does nothing when no popup was ever built or it is already closed.
        if (roomPopup != null && roomPopup.isShowing()) {
            roomPopup.dismiss();
        }
    }
    /*
        * 放大头像，显示头像布局
        */
    private void showAvatar(String urlName) {
        // The popup is built once and reused; later calls only reload the image and show it again.
        if (avatarPopup == null) {
            avatarPopup = new PopupWindow();
            View popView = LayoutInflater.from(activity)
                    .inflate(R.layout.popshowimg, null);
            avatarImage = (ImageView) popView.findViewById(R.id.popShowImg);

            avatarPopup.setContentView(popView);
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarPopup.dismiss();
                }
            });
            // 设置弹出窗体的宽和高
            avatarPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            avatarPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        /*
        * 显示头像
        * */
        ImageLoader.ImageListener c = ImageLoader.getImageListener(avatarImage, R.mipmap.bg_temp, R.mipmap.img_show_ner_img_err);
        // The image is reloaded from UserManager's header on every call, with a placeholder while
        // it loads and an error image if the load fails.
        imageLoader.get(UserManager.getInstance().getHeader(), c);
        View rootView = getActivity().findViewById(R.id.layout_my_root);
        avatarPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /*
    * 显示换取兑换券对话框
    * */
    private void showChangeTicketDialog() {
        // A new dialog is built only when none exists or the last one is closed; while one is
        // showing, the call does nothing.
        boolean show = changeTicketDialog == null || !changeTicketDialog.isShowing();
        if (show) {
            // Each new dialog gets a fresh view, which replaces the fields that showExchangeResult
            // later updates.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_ticket, null);
            changeTicketLayout = (LinearLayout) view.findViewById(R.id.commit_layout);
            changeCodeEdit = (EditText) view.findViewById(R.id.changeCode);
            changeTicketResultView = (TextView) view.findViewById(R.id.changeTicketResult);
            changeTicketDialog = new ConfirmDialog(getContext(), view, "提交", new StringCallback() {
                @Override
                public void onResult(String str) {
                    // The callback gets the pressed button's text: 提交 submits the code, and 确定,
                    // set by resetChangeTicketDialog after a result, closes the dialog.
                    if ("提交".equals(str)) {
                        String code = changeCodeEdit.getText().toString().trim();
                        // A code that is blank or only whitespace is rejected before any request
                        // is made.
                        if (TextUtils.isEmpty(code)) {
                            activity.showToast("请输入正确的验证码");
                        } else {
                            // This progress dialog is dismissed in showExchangeResult.
                            activity.showProgressDialog();
                            presenter.exchangeCode(code);
                        }
                    } else if ("确定".equals(str)) {
                        changeTicketDialog.dismiss();
                    }
                }
            });
            changeTicketDialog.setDialogTitle("输入兑换码");
            changeTicketDialog.show();
        }
    }
    private void resetChangeTicketDialog(){
        if(changeTicketDialog!=null){
            // After a result the button text becomes 确定, which the dialog callback treats as
            // close.
            changeTicketDialog.setButtonTexts("确定","","");
        }
    }
    @Override
    public void showExchangeResult(String result) {
        activity.dismissProgressDialog();
        /*
        * 对话框的处理
        * */
        resetChangeTicketDialog();
        // The input area is hidden and the result text is shown in its place.
        changeTicketResultView.setVisibility(View.VISIBLE);
        changeTicketLayout.setVisibility(View.GONE);
        // The result string is shown as given, and the ticket count is then reread from
        // UserManager.
        changeTicketResultView.setText(result);
        /*
        * 刷新兑换券数量
        * */
        okamiNumText.setText(UserManager.getInstance().getInfo().totalTicket+"");

    }
}
