/*
 * Profile completion screen where the user sets a nickname, avatar, city and gender before the
 * profile is submitted. Each choice is written at once into the presenter as a numbered field
 * through saveInfo. The city picker draws its two-level lists from the area loader. The avatar
 * comes from an image picker that uploads the image and returns a result string. Pressing save
 * checks the nickname length, city and gender, stores the nickname, shows a progress dialog and
 * submits; onResult closes the dialog and either finishes the screen or shows the failure message.
 */
package com.veltalor.e7langapp.activity.perfect_info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.callback.OnComplete;
import com.veltalor.e7langapp.utils.constants.ProgressStep;
import com.veltalor.e7langapp.utils.model.area.AreaLoader;
import com.veltalor.e7langapp.utils.media.ImagePicker;
import com.veltalor.e7langapp.utils.myview.ConfirmDialog;
import com.veltalor.e7langapp.utils.myview.StringCallback;
import com.veltalor.e7langapp.utils.myview.RoundImageView;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ActivityPerfectInfo extends BaseTitleActivity implements View.OnClickListener, PerfectInfoCallback {

    private EditText nameInput;
    private TextView cityView;
    private RadioGroup genderGroup;
    private RoundImageView avatarView;
    private ImageView saveButton;
    private PerfectInfoPresenter profileGateway;
    private ConfirmDialog dialog;

    /**
     * Set by the first gender selection and never cleared. Save refuses to submit until it is
     * true, even though field 0 is seeded in initData.
     */
    private boolean genderChosen = false;
    /**
     * Makes the warning about the irreversible choice appear only on the first gender change in
     * this activity instance.
     */
    private boolean firstGenderCheck = true;
    private ImagePicker imagePicker;

    /**
     * Runs when the area loader finishes and replaces the three lists with its provinces,
     * per-province cities and per-city districts. The lists stay empty until then.
     */
    private OnComplete userDataListener = new OnComplete() {
        @Override
        public void run() {
            provinces.clear();
            cities.clear();
            districts.clear();
            provinces.addAll(AreaLoader.getInstance(ActivityPerfectInfo.this).getStates());
            cities.addAll(AreaLoader.getInstance(ActivityPerfectInfo.this).getCities());
            districts.addAll(AreaLoader.getInstance(ActivityPerfectInfo.this).getAreas());
        }
    };
    private List<String> provinces = new ArrayList<>();
    private List<List<String>> cities = new ArrayList<>();
    private List<List<List<String>>> districts = new ArrayList<>();
    private OptionsPickerView.OnOptionsSelectListener cityPickerListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            try {
                // Only the first two wheel indexes are used: options1 3 and options2 1 give
                // provinces[3] + " " + cities[3][1]. The third index is ignored because the picker
                // is built without a district level.
                String _LabelText = provinces.get(options1) + " " + cities.get(options1).get(options2);
                cityView.setText(_LabelText);
                // field 2: city
                profileGateway.saveInfo(2, _LabelText, 0, 0L);
            } catch (Exception e) {
                // If the lookup throws, for example on an index past the end of a list, the label
                // and the saved city are left unchanged.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        setTitle("完善资料");
        initViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cityView.setOnClickListener(this);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The warning does not block the change; the selection below is saved before the
                // user dismisses the dialog.
                if (firstGenderCheck) {
                    firstGenderCheck = false;
                    showGenderWarning();
                }
                // field 0: gender
                if (checkedId == R.id.woman) {
                    genderChosen = true;
                    profileGateway.saveInfo(0, "", ProgressStep.stepDone, 0L);
                } else {
                    genderChosen = true;
                    profileGateway.saveInfo(0, "", ProgressStep.stepStart, 0L);
                }
            }
        });
    }

    private void showGenderWarning() {
        // The dialog is built once and reused; its confirm button only dismisses it.
        if (dialog == null) {
            View root = LayoutInflater.from(this).inflate(R.layout.dialog_message, null);
            TextView msg = (TextView) root.findViewById(R.id.dialogmessage);
            msg.setText("性别选择后不可修改，请慎重选择。");
            dialog = new ConfirmDialog(this, root, "确定", new StringCallback() {
                @Override
                public void onResult(String value) {
                    dialog.dismiss();
                }
            });
        }
        // Skips showing when the dialog is already visible, so repeated triggers never stack it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setDialogTitle("选择提示");
            dialog.show();
        }
    }

    private void initViews() {
        genderGroup = (RadioGroup) findViewById(R.id.selectGrader);
        cityView = (TextView) findViewById(R.id.itemCheckCity);
        nameInput = (EditText) findViewById(R.id.itemUserName);
        avatarView = (RoundImageView) findViewById(R.id.iconImg);
        saveButton = (ImageView) findViewById(R.id.btnSaveInfo);
    }

    private void initData() {
        // The title-bar back button is hidden on this screen.
        hideBackButton();
        profileGateway = new PerfectInfoPresenter(this, this);
        nameInput.setText(UserManager.getInstance().getUserName());
        // The completion callback is registered before the load is requested, so the lists are
        // filled as soon as loading finishes.
        AreaLoader.getInstance(this).setCallback(userDataListener);
        AreaLoader.getInstance(ActivityPerfectInfo.this).requestLoad();
        // Field 0 is seeded with ProgressStep.maxProgress before any choice is made. genderChosen
        // stays false, so the save button still demands a selection.
        profileGateway.saveInfo(0, "", ProgressStep.maxProgress, 0L);
        String _Image = UserManager.getInstance().getInfo().header;
        // An empty stored header value falls back to the default icon.
        if (!TextUtils.isEmpty(_Image)) {
            loadImage(avatarView, _Image);
        } else {
            avatarView.setImageResource(R.mipmap.icon_user_oom_list_def);
        }
        imagePicker = new ImagePicker(this);
        imagePicker.setCallback(new ImagePicker.ImagePickerCallback() {

            @Override
            public void onPickStarted(View sender) {
                // The avatar view is disabled while picking and uploading so a second pick cannot
                // start, and it is re-enabled when the upload finishes, whether it succeeded or
                // not.
                sender.setEnabled(false);
            }

            @Override
            public void onUploadFinished(boolean success, View sender, Bitmap bitmap, String result) {
                sender.setEnabled(true);
                if (success) {
                    // On success the returned result string is saved under the avatar key and the
                    // uploaded bitmap is shown. On failure the result string is shown as the error
                    // message.
                    profileGateway.saveInfo(ProfileSaver.AVATAR_KEY, result, 0, 0L);
                    ((ImageView) sender).setImageBitmap(bitmap);
                } else {
                    showToast(result);
                }
            }

            @Override
            public void onImageReady(String path, View sender) {

            }
        });
    }

    public void showCityPicker() {
        //条件选择器
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, cityPickerListener)
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setContentTextSize(19)//滚轮文字大小
                .setLinkage(true)//设置是否联动
                .isCenterLabel(false) //是否只显示中间选中项的label文字
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .setOutSideCancelable(true)//点击外部dismiss
                .build();
        // Passing null for the third level makes this a province-and-city picker. Provinces and
        // cities must already be loaded, which the click handler checks before calling this.
        pickerView.setPicker(provinces, cities, null);//二级选择器
        pickerView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveInfo:
                String value = nameInput.getText().toString().trim();
                int length = 0;
                try {
                    // Length is counted in GBK bytes, where a Chinese character takes two bytes
                    // and an ASCII letter takes one. If GBK is unsupported, length stays 0 and the
                    // name is treated as empty.
                    length = value.getBytes("gbk").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(value) || length == 0) {
                    showToast("请输入昵称");
                } else if (length >= 16) {
                    showToast("请输入小于8个汉字或者16个英文字符");
                } else if (TextUtils.isEmpty(profileGateway.getLabel(2))) {
                    showToast("请选择城市");
                } else if (!genderChosen) {
                    showToast("请选择性别");
                } else {
                    // The nickname is stored only after every check passes. The progress dialog is
                    // shown before submitting so that onResult can dismiss it.
                    profileGateway.saveInfo(ProfileSaver.NICKNAME_KEY, value, 0, 0L);
                    showProgressDialog();
                    profileGateway.submit();
                }
                break;
            case R.id.iconImg:
                imagePicker.showPopup(avatarView);
                break;
            case R.id.itemCheckCity:
                // Clicks are ignored until the area data has loaded, so the picker never opens
                // with empty lists.
                if (AreaLoader.getInstance(this).isLoaded()) {
                    showCityPicker();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the image picker.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(boolean success, String message) {
        // The dialog is dismissed on both outcomes; only success closes the screen.
        dismissProgressDialog();
        if (success) {
            showToast("资料完善成功");
            finish();
        } else {
            showToast("保存失败：" + message);
        }
    }
}
