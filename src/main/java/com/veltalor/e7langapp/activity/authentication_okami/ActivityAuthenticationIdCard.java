/*
 * Collects the game side of a god application from a radio group, two option pickers, three text
 * fields and two uploaded screenshots, and keeps each choice in a field until Next is tapped. Next
 * validates the fields in a fixed order and copies them, with the user's id and token, into the
 * request held by AuthDataHolder. It then opens the phone step for a result. Image results are
 * routed to the most recent ImagePicker, while the phone step's result is handled here and can
 * close this screen.
 */
package com.veltalor.e7langapp.activity.authentication_okami;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.authentication_phone.ActivityAuthenticationPhone;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.LaneIds;
import com.veltalor.e7langapp.utils.constants.LoadState;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.media.ImagePicker;
import com.veltalor.e7langapp.utils.protocol.profile.UserProfileRequest;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Step 1 of becoming a god: game platform, rank, lane, history, heroes, hero honour and two
 * screenshots. They go into the shared request of AuthDataHolder, then step 2
 * (ActivityAuthenticationPhone) adds phone and ID card and sends it. When step 2 ends with
 * RESULT_OK this screen closes too.
 */
public class ActivityAuthenticationIdCard extends BaseTitleActivity implements View.OnClickListener {

    /**
     * This is the request code of the phone step; onActivityResult uses it to tell that result
     * apart from the image picker's results.
     */
    private static final int REQUEST_PHONE = 201;

    /**
     * Choices of the two pickers, in the order shown, with the codes sent for them.
     */
    private static final int[] RANKS = {MetalIds.bronze, MetalIds.silver, MetalIds.gold, MetalIds.platinum,
            MetalIds.diamond, MetalIds.starGlory, MetalIds.king};
    /**
     * Both arrays are indexed by picker row: row i sends codes[i], and its label is looked up in
     * Labels by that same code.
     */
    private static final int[] LANES = {LaneIds.TOP, LaneIds.MID, LaneIds.ADC, LaneIds.SUPPORT, LaneIds.JUNGLE};

    private RadioGroup platformGroup;
    private TextView rankText;
    private TextView laneText;
    private EditText historyEdit;
    private EditText heroesEdit;
    private EditText honorEdit;
    private ImageView levelImage;
    private ImageView heroImage;
    private ProgressBar levelProgress;
    private ProgressBar heroProgress;
    private Button nextButton;

    /**
     * Holds the picker from the latest pickImage call, and it is null until the first image tap;
     * onActivityResult forwards every non-phone result to it.
     */
    private ImagePicker imagePicker;

    // -1 until chosen, as in UserProfileRequest
    private int platform = -1;
    private int rank = -1;
    private int lane = -1;
    /**
     * Uploaded picture URLs; each stays null until its upload succeeds, and validateInput treats
     * an empty value as missing.
     */
    private String levelShot;
    private String heroShot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_idcard);
        // This is called after setContentView, and BaseTitleActivity's onTitleChanged copies the
        // title into the title bar.
        setTitle("成为大神");
        // Must follow setContentView, because the head layout this writes to is found there.
        setHeadBackground(R.mipmap.bg_title_auth);
        // A new application starts from an empty request.
        AuthDataHolder.getInstance().clear();
        initViews();
        initListeners();
    }

    private void initViews() {
        platformGroup = (RadioGroup) findViewById(R.id.platformGroup);
        rankText = (TextView) findViewById(R.id.itemRank);
        laneText = (TextView) findViewById(R.id.itemLane);
        historyEdit = (EditText) findViewById(R.id.edtHistory);
        heroesEdit = (EditText) findViewById(R.id.edtHeroes);
        honorEdit = (EditText) findViewById(R.id.edtHeroHonor);
        levelImage = (ImageView) findViewById(R.id.imgLevelShot);
        heroImage = (ImageView) findViewById(R.id.imgHeroShot);
        levelProgress = (ProgressBar) findViewById(R.id.progressLevel);
        heroProgress = (ProgressBar) findViewById(R.id.progressHero);
        nextButton = (Button) findViewById(R.id.btnNext);
    }

    private void initListeners() {
        // While nothing is checked, platform stays -1; only the two listed buttons change it, and
        // any other id keeps the last value.
        platformGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // QQ 0, WeChat 1: the keys of Labels.platformNames
                if (checkedId == R.id.platformQQ) {
                    platform = LoadState.stateIdle;
                } else if (checkedId == R.id.platformWeixin) {
                    platform = LoadState.stateRunning;
                }
            }
        });
        rankText.setOnClickListener(this);
        laneText.setOnClickListener(this);
        levelImage.setOnClickListener(this);
        heroImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * A picker made for each pick: its constructor makes it the one listener of CloudUploader, which
     * the next screen's picker takes over while it is open.
     */
    private void pickImage(View target) {
        // A new picker replaces the previous one, so only the latest pick receives activity
        // results.
        imagePicker = new ImagePicker(this);
        imagePicker.setCallback(new ImagePicker.ImagePickerCallback() {
            @Override
            public void onPickStarted(View view) {
                // Both pictures wait until this upload ends.
                levelImage.setEnabled(false);
                heroImage.setEnabled(false);
                progressOf(view).setVisibility(View.VISIBLE);
            }

            @Override
            public void onImageReady(String filePath, View view) {

            }

            @Override
            public void onUploadFinished(boolean success, View view, Bitmap bitmap, String result) {
                // Both images are enabled again whether or not the upload succeeded, which undoes
                // onPickStarted.
                levelImage.setEnabled(true);
                heroImage.setEnabled(true);
                progressOf(view).setVisibility(View.GONE);
                // On success result is the picture's URL, otherwise the message to show.
                if (success) {
                    // Any view other than levelImage counts as the hero shot, because only the two
                    // image views open this picker.
                    if (view == levelImage) {
                        levelShot = result;
                    } else {
                        heroShot = result;
                    }
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    showToast(result);
                }
            }
        });
        imagePicker.showPopup(target);
    }

    /**
     * Returns heroProgress for any view other than levelImage, which keeps each upload's spinner
     * next to its own picture.
     */
    private ProgressBar progressOf(View view) {
        return view == levelImage ? levelProgress : heroProgress;
    }

    /**
     * Builds one single-column picker for either rank or lane, with labels taken from Labels by
     * code. The row whose code equals the current choice is preselected; for example, lane ==
     * LaneIds.ADC preselects row 2. If no code matches the current value, row 0 stays preselected.
     */
    private void showPicker(final boolean rankPicker) {
        final int[] codes = rankPicker ? RANKS : LANES;
        List<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < codes.length; i++) {
            names.add(rankPicker ? Labels.getInstance().rankNames.get(codes[i]) : Labels.getInstance().laneNames.get(codes[i]));
            if (codes[i] == (rankPicker ? rank : lane)) {
                selected = i;
            }
        }
        // A final reference so that the anonymous listener below can read the labels.
        final List<String> options = names;
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the chosen row, and the same index reads both the code to send and
                // the label to show.
                if (rankPicker) {
                    rank = codes[options1];
                    rankText.setText(options.get(options1));
                } else {
                    lane = codes[options1];
                    laneText.setText(options.get(options1));
                }
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText(rankPicker ? "段位" : "擅长位置")
                .setSelectOptions(selected, 0, 0)
                .setOutSideCancelable(true)
                .build();
        pickerView.setPicker(options);
        pickerView.show();
    }

    /**
     * The first missing item, or "" when all are filled in.
     */
    private String validateInput(String history, String heroes, String honor) {
        // Checks run in screen order and the first failure wins; for example, with no platform and
        // no rank, only the platform prompt shows. The screenshots count as missing until
        // onUploadFinished stores a URL.
        if (platform == -1) {
            return "请选择游戏平台";
        } else if (rank == -1) {
            return "请选择段位";
        } else if (lane == -1) {
            return "请选择擅长位置";
        } else if (TextUtils.isEmpty(history)) {
            return "请输入历史战绩";
        } else if (TextUtils.isEmpty(heroes)) {
            return "请输入擅长英雄";
        } else if (TextUtils.isEmpty(honor)) {
            return "请输入英雄荣耀";
        } else if (TextUtils.isEmpty(levelShot)) {
            return "请上传段位截图";
        } else if (TextUtils.isEmpty(heroShot)) {
            return "请上传英雄截图";
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemRank:
                showPicker(true);
                break;
            case R.id.itemLane:
                showPicker(false);
                break;
            case R.id.imgLevelShot:
            case R.id.imgHeroShot:
                pickImage(v);
                break;
            case R.id.btnNext: {
                // The text fields are trimmed, so input made only of spaces counts as empty.
                String history = historyEdit.getText().toString().trim();
                String heroes = heroesEdit.getText().toString().trim();
                String honor = honorEdit.getText().toString().trim();
                String warning = validateInput(history, heroes, honor);
                if (!TextUtils.isEmpty(warning)) {
                    showToast(warning);
                    break;
                }
                // The holder's request is filled in place, and the phone step reads this same
                // object, so these fields must be set before that screen starts.
                UserProfileRequest request = AuthDataHolder.getInstance().getInfo();
                request.userId = UserManager.getInstance().getUserId();
                request.userToken = UserManager.getInstance().getUserToken();
                // After validateInput, platform, rank and lane are never -1 here.
                request.platform = platform;
                request.levelType = rank;
                request.postType = lane;
                request.historyRecord = history;
                request.expertHeroes = heroes;
                request.heroHonor = honor;
                request.levelScreenShots = levelShot;
                request.heroScreenShots = heroShot;
                // Started for a result, so that the phone step can also end this screen.
                startActivityForResult(new Intent(this, ActivityAuthenticationPhone.class), REQUEST_PHONE);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are split by request code: REQUEST_PHONE is handled here, and every other code
        // goes to the image picker if one was ever created.
        if (requestCode == REQUEST_PHONE) {
            // Step 2 sent the application.
            if (resultCode == RESULT_OK) {
                // Any other result, such as backing out of step 2, keeps this screen open with its
                // inputs; on RESULT_OK the result is passed up so the opener sees the application
                // as sent.
                setResult(RESULT_OK);
                finish();
            }
        } else if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }
}
