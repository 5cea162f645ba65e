/*
 * Drives the matching screen: a list of option rows, a picker to change one row, a match button,
 * and popups for a matched room and for option lists. The rows live in matches, which matchAdapter
 * shares. Tapping a row loads that row's candidates into options and opens a picker; the chosen
 * item replaces the row and its position goes to the presenter to be saved. The match button first
 * checks that no row is still unchosen, then asks the presenter to match. The outcome comes back
 * in showGodRoom or showError, and the room popup offers a join, answered in onJoinRoomResult, or
 * a switch to another tab.
 */
package com.veltalor.e7langapp.activity.main.matching;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bigkoo.pickerview.OptionsPickerView;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.more_okami.ActivityMoreOkami;
import com.veltalor.e7langapp.activity.okami_room.ActivityOkamiRoom;
import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.callback.ValueCallback;
import com.veltalor.e7langapp.utils.myview.RoundImageView;
import com.veltalor.e7langapp.utils.room.GodRoomResponse;

import java.util.ArrayList;
import java.util.List;

public class MatchingFragment extends Fragment implements View.OnClickListener, MatchingView {

    /**
     * Host activity from onAttach, used for progress dialogs, toasts and tab switching.
     */
    private MainActivity activity;
    private ListView matchList;
    private ImageView matchButton;
    private MatchingPresenter presenter;
    private RelativeLayout notificationLayout;
    private LinearLayout latelyLayout;

    /**
     * Rows shown in matchList, the same list object matchAdapter reads; the model's rows arrive
     * here through showMatches.
     */
    private List<PageInfo> matches;
    /**
     * Candidates for the row being edited; picker entry i corresponds to options.get(i).
     */
    private List<PageInfo> options = new ArrayList<>();
    private MatchingListAdapter matchAdapter;

    private OptionsPickerView picker;

    private RoundImageView okamiIcon;
    private TextView okamiName;
    private TextView okamiInfo;
    private TextView okamiCount;
    private ImageView joinButton;
    private ImageView moreButton;

    private ImageLoader imageLoader;
    private PopupWindow matchPopup;
    private PopupWindow listPopup;
    private PopMatchingAdapter popAdapter;
    private List<PageInfo> popItems = new ArrayList<>();
    private ListView popList;
    /**
     * Index of the row the picker is editing; set on each row tap and read when a choice is
     * confirmed.
     */
    private int selectedIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is MainActivity.
        this.activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the container's layout parameters
        // apply while the fragment manager does the attaching.
        View view = inflater.inflate(R.layout.fra_main_matching, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before adapters are set on them, and the presenter must exist before
        // listeners that call it can fire.
        findViews();
        setupAdapters();
        bindListeners();
    }

    private void setupAdapters() {
        // matches and matchAdapter must exist before the presenter is built, because building it
        // builds the model, which calls showMatches immediately and would otherwise find them
        // null.
        matches = new ArrayList<>();
        matchAdapter = new MatchingListAdapter(matches);
        matchList.setAdapter(matchAdapter);
        presenter = new MatchingPresenter(getActivity(), this);
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        // This cache never keeps or returns a bitmap, so every imageLoader.get goes through the
        // request queue.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String requestUrl, Bitmap bitmap) {
            }

            @Override
            public Bitmap getBitmap(String requestUrl) {
                return null;
            }
        });
    }

    private void bindListeners() {
        latelyLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The options list is refilled in place, and the tapped position is kept so the
                // picker's result lands on that row.
                options.clear();
                options.addAll(presenter.getCandidates(position));
                selectedIndex = position;
                showPicker();
            }
        });
        matchButton.setOnClickListener(this);
    }

    private void findViews() {
        // Looked up on the activity, whose hierarchy includes this fragment's view by
        // onActivityCreated.
        notificationLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_notificaton);
        latelyLayout = (LinearLayout) getActivity().findViewById(R.id.layout_lately);
        matchList = (ListView) getActivity().findViewById(R.id.fra_matching_context);
        matchButton = (ImageView) getActivity().findViewById(R.id.btn_matching_okami);
    }

    @Override
    public void showMatches(List<PageInfo> result) {
        // Cleared and refilled in place so matchAdapter, which holds this same list, redraws the
        // new rows.
        matches.clear();
        matches.addAll(result);
        matchAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        // Reached when the match request fails, so the progress dialog opened before startMatch is
        // closed first.
        activity.dismissProgressDialog();
        activity.showToast(message);
    }

    @Override
    public void showMessages(String... messages) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_lately:
                startActivity(new Intent(getActivity(), ActivityMoreOkami.class));
                break;
            case R.id.btn_matching_okami:
                // Matching starts only when no row has position -1 and there is at least one row.
                // Otherwise the first unchosen row picks a fixed toast: rows 1 to 4 each have
                // their own message, while -1 (empty list) or 0 shows nothing.
                int index = presenter.findUnselectedIndex(matches);
                if (index == -1 && matches.size() > 0) {
                    activity.showProgressDialog();
                    presenter.startMatch();
                } else {
                    switch (index) {
                        case 1:
                            activity.showToast("请选择平台");
                            break;
                        case 2:
                            activity.showToast("请选择段位");
                            break;
                        case 3:
                            activity.showToast("请选择位置");
                            break;
                        case 4:
                            activity.showToast("请选择比赛模式");
                            break;
                    }
                }
                break;
            case R.id.btnJoinRoon:
                // The dialog stays up until onJoinRoomResult dismisses it.
                activity.showProgressDialog();
                presenter.joinRoom();
                break;
            case R.id.btnMoreRoon:
                activity.selectTab(1);
                dismissMatchPopup();
                break;
        }
    }

    @Override
    public void onJoinRoomResult(String error) {
        activity.dismissProgressDialog();
        // An empty or null error means the join succeeded; the room popup is closed before
        // ActivityOkamiRoom starts.
        if (TextUtils.isEmpty(error)) {
            dismissMatchPopup();
            Intent intent = new Intent(getActivity(), ActivityOkamiRoom.class);
            startActivity(intent);
        } else {
            activity.showToast(error);
        }
    }

    private OptionsPickerView.OnOptionsSelectListener optionsListener
            = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            // Only the first wheel is used: options1 indexes options, the chosen item replaces the
            // edited row, and its position is saved through the presenter. Example: choosing entry
            // 2 while row 2 is selected saves options.get(2).position as userLevel.
            matches.set(selectedIndex, options.get(options1));
            matchAdapter.notifyDataSetChanged();
            presenter.updateOption(selectedIndex, options.get(options1).position);
        }
    };

    public void showPicker() {
        // A new picker is built on each call, so it always shows the current options.
        picker = new OptionsPickerView.Builder(getActivity(), optionsListener)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.GRAY)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(19)
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(true)
                .build();
        // Labels are copied in order, which keeps each picker index equal to its index in options.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            labels.add(options.get(i).label);
        }
        picker.setPicker(labels);
        picker.show();
    }

    @Override
    public void showGodRoom(GodRoomResponse result) {
        activity.dismissProgressDialog();
        // An unsuccessful result only produces a toast; no popup appears.
        if (!result.success) {
            activity.showToast("没有匹配房间，请重新匹配");
        } else {
            // The popup and its child views are built once and reused, and later results only
            // refill the texts and the icon.
            if (matchPopup == null) {
                View view = LayoutInflater.from(activity).inflate(R.layout.pop_matching_okami, null);
                okamiIcon = (RoundImageView) view.findViewById(R.id.okamiIcon);
                okamiName = (TextView) view.findViewById(R.id.okamiName);
                okamiInfo = (TextView) view.findViewById(R.id.okamiInfo);
                okamiCount = (TextView) view.findViewById(R.id.okamicount);
                joinButton = (ImageView) view.findViewById(R.id.btnJoinRoon);
                moreButton = (ImageView) view.findViewById(R.id.btnMoreRoon);
                // Both buttons go to this fragment's onClick, which tells them apart by id.
                joinButton.setOnClickListener(this);
                moreButton.setOnClickListener(this);

                matchPopup = new PopupWindow(activity);
                matchPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                matchPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                matchPopup.setOutsideTouchable(true);
                matchPopup.setContentView(view);
                matchPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_pop)));
                // Tapping the popup content anywhere outside the two buttons closes it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        matchPopup.dismiss();
                    }
                });
            }

            // Volley shows the first resource while the image loads and the second if the request
            // fails.
            ImageLoader.ImageListener container = ImageLoader.getImageListener(
                    okamiIcon,
                    R.mipmap.ic_launcher,
                    R.mipmap.ic_launcher_round);
            imageLoader.get(result.godHeader, container);
            okamiName.setText(result.godName);
            okamiInfo.setText(result.godTitle);
            okamiCount.setText("在线" + result.roomUserCount + "人");

            // The anchor only supplies the window; Gravity.CENTER with zero offsets centers the
            // popup on screen.
            View view = getActivity().findViewById(R.id.layout_matching_root);
            matchPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public void dismissMatchPopup() {
        // Does nothing if the popup was never built or is not showing.
        if (matchPopup != null && matchPopup.isShowing()) {
            matchPopup.dismiss();
        }
    }

    /**
     * Shows items as a drop-down under the given view, passes the tapped index to callback, then
     * closes.
     */
    public void showOptionPopup(List<PageInfo> items, View view, final ValueCallback callback) {
        popItems.clear();
        popItems.addAll(items);
        // Built once: its width comes from the first anchor view and is kept for all later calls.
        if (listPopup == null) {
            popAdapter = new PopMatchingAdapter(popItems);
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_matching, null);
            popList = (ListView) popView.findViewById(R.id.main_pop_list);
            popList.setAdapter(popAdapter);

            listPopup = new PopupWindow(getActivity());
            listPopup.setWidth(view.getWidth());
            listPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            listPopup.setOutsideTouchable(true);
            listPopup.setContentView(popView);
        }
        // The listener is replaced on each call so taps reach the latest callback; with a null
        // callback a tap only closes the list.
        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) callback.onValue(position);
                listPopup.dismiss();
            }
        });
        popAdapter.notifyDataSetChanged();
        listPopup.showAsDropDown(view, 0, 0);
    }

    private ValueCallback selectListener = new ValueCallback() {
        @Override
        public void onValue(int value) {
            matches.set(selectedIndex, options.get(value));
            matchAdapter.notifyDataSetChanged();
        }
    };
}
