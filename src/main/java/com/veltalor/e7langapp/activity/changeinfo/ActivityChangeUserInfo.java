/*
 * Edits the user's profile: a nickname field, a hero field, an avatar image, and a list of rows
 * that open a date, region or option picker when tapped. Each pick rewrites the tapped row in
 * items2 and goes to the ChangeInfoPresenter through saveInfo, with the row position as the field
 * index. The save button checks the two text fields and stages only changed values, then submits
 * if anything is pending. Region lists arrive from AreaLoader through a callback, and showResult
 * ends the flow, closing the screen on success.
 */
package com.veltalor.e7langapp.activity.changeinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.model.area.AreaLoader;
import com.veltalor.e7langapp.utils.callback.OnComplete;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.media.ImagePicker;
import com.veltalor.e7langapp.utils.myview.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the ChangeInfoView, so the presenter pushes rows through showItems and reports the
 * submit outcome through showResult.
 */
public class ActivityChangeUserInfo extends BaseTitleActivity implements View.OnClickListener, ChangeInfoView {

    private EditText nickNameEdit;
    private RoundImageView iconImage;
    private ListView itemList;
    private Button saveButton;
    private EditText useOkamiEdit;
    private ProgressBar uploadProgress;
    private ImagePicker imageUploader;

    /**
     * Shared by reference with the adapter, so code here edits this list in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<UserInfoItem> items2;
    private UserInfoAdapter adapter;
    private ChangeInfoPresenter editor;
    /**
     * Runs when AreaLoader has its data; clearing first keeps a repeated callback from duplicating
     * entries in the three region lists.
     */
    private OnComplete userInfoCallback = new OnComplete() {
        @Override
        public void run() {
            provinces.clear();
            cities.clear();
            districts.clear();
            provinces.addAll(AreaLoader.getInstance(ActivityChangeUserInfo.this).getStates());
            cities.addAll(AreaLoader.getInstance(ActivityChangeUserInfo.this).getCities());
            districts.addAll(AreaLoader.getInstance(ActivityChangeUserInfo.this).getAreas());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeinfo);
        setTitle("修改信息");

        // initViews must come first because initData and bindListeners dereference the views it
        // looks up.
        initViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nickNameEdit.clearFocus();
                // Stored because the picker listeners fire later and need to know which row to
                // rewrite and which index to pass to saveInfo.
                selectedIndex = position;
                switch (position) {
                    case 1:
                        showDatePicker();
                        break;
                    case 2:
                        // The region picker needs the province and city lists, so a tap before
                        // AreaLoader reports loaded does nothing.
                        if (AreaLoader.getInstance(ActivityChangeUserInfo.this).isLoaded()) {
                            showRegionPicker(items2.get(position).value);
                        }
                        break;
                    case 0:
                        break;
                    default:
                        // Any other row is a list choice: pickerItems is refilled from the
                        // presenter for that row, and the row's current value picks the
                        // preselected entry.
                        pickerItems.clear();
                        pickerItems.addAll(editor.getItems(position));
                        showOptionPicker(items2.get(position).value);
                        break;
                }
            }
        });
        iconImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }


    private void initViews() {
        useOkamiEdit = (EditText)findViewById(R.id.edtUseOkami);
        nickNameEdit = (EditText)findViewById(R.id.itemUserName);
        itemList = (ListView)findViewById(R.id.listUserInfo);
        iconImage = (RoundImageView)findViewById(R.id.iconImg);
        saveButton = (Button)findViewById(R.id.btnSaveInfo);
        uploadProgress = (ProgressBar)findViewById(R.id.upImageProgress);
    }

    private void initData() {
        // The hero field is prefilled from stored info so that onClick can compare against it and
        // save only a change.
        useOkamiEdit.setText(UserManager.getInstance().getInfo().hero);
        items2 = new ArrayList<UserInfoItem>();
        adapter = new UserInfoAdapter(items2);
        itemList.setAdapter(adapter);
        // items2 and adapter must already exist before the presenter is created, because showItems
        // dereferences both.
        editor = new ChangeInfoPresenter(ActivityChangeUserInfo.this,ActivityChangeUserInfo.this);
        nickNameEdit.setText(UserManager.getInstance().getUserName());
        loadImage(iconImage, UserManager.getInstance().getHeader());
        // The callback is registered before requestLoad so that a load finishing at once still
        // fills the region lists.
        AreaLoader.getInstance(this).setCallback(userInfoCallback);
        AreaLoader.getInstance(this).requestLoad();

        imageUploader = new ImagePicker(this);
        imageUploader.setCallback(new ImagePicker.ImagePickerCallback() {
            @Override
            public void onPickStarted(View view) {
                // The tapped view stays disabled while the upload runs, and the progress bar stays
                // visible until onUploadFinished.
                view.setEnabled(false);
                uploadProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onImageReady(String path, View view) {

            }

            @Override
            public void onUploadFinished(boolean success, View view, Bitmap bitmap, String resultText) {
                // Progress bar and enabled state are restored whether or not the upload worked.
                uploadProgress.setVisibility(View.GONE);
                view.setEnabled(true);
                if (success) {
                    // On success resultText is staged as the avatar value under REQ_AVATAR and the
                    // returned bitmap is shown; on failure resultText is the message that is
                    // toasted.
                    editor.saveInfo(UserInfoPresenter.REQ_AVATAR, resultText, 0, 0);
                    ((ImageView)view).setImageBitmap(bitmap);
                }
                else {
                    showToast(resultText);
                }
            }
        });
    }

    @Override
    public void showItems(List<UserInfoItem> items) {
        // Replaces the contents in place because the adapter holds this same list.
        items2.clear();
        items2.addAll(items);
        adapter.notifyDataSetChanged();
    }

	/**
	 * Options for the row being picked, filled by the click handler and read by
	 * optionPickerListener by picker index, so both rely on the same order.
	 */
	private List<UserInfoItem> pickerItems = new ArrayList<UserInfoItem>();
	public void showOptionPicker(String encode) {
		// With no options there is nothing to show, so the tap is ignored.
		if (pickerItems.size() == 0) {
			return;
		}
		
		// Stays 0 when encode is empty or matches nothing; because the loop does not stop, the
		// last match wins. For example, values A, B, C with encode B give index 1.
		int pickerIndex = 0;
		List<String> pickerOptions = new ArrayList<String>();
		for (int i = 0; i < pickerItems.size(); i++) {
			pickerOptions.add(pickerItems.get(i).value);
			if (!TextUtils.isEmpty(encode) && encode.equals(pickerItems.get(i).value)) {
				pickerIndex = i;
			}
		}
	    OptionsPickerView pickerView = new OptionsPickerView.Builder(this, optionPickerListener)
				.setSubmitText("确定")
				.setCancelText("取消")
				.setTitleText("")
				.setSubCalSize(18)
				.setTitleSize(20)
				.setTitleColor(0xff000000)
				.setSubmitColor(0xff000000)
				.setCancelColor(0xff888888)
				.setTitleBgColor(0xffffffff)
				.setBgColor(0xffffffff)
				.setContentTextSize(19)
				.setLinkage(true)//设置是否联动，默认False
				.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
				.setCyclic(false, false, false)
				.setSelectOptions(pickerIndex, 0, 0) //设置默认选中项
				.setOutSideCancelable(true)//点击背的地方足否可以关闭
				.build();
	    // Single-level picker: only the first column is filled.
	    pickerView.setPicker(pickerOptions);
	    pickerView.show();
	}

    private OptionsPickerView.OnOptionsSelectListener optionPickerListener = new OptionsPickerView.OnOptionsSelectListener()
    {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v)
        {
            // options1 indexes pickerItems in the same order as pickerOptions; the item's code
            // travels in the gender parameter and the birthday is 0.
            updateItem(pickerItems.get(options1).value, pickerItems.get(options1).code, 0);
        }
    };

    /**
     * Rewrites the row at selectedIndex locally and stages the same change with the presenter,
     * using that row position as the field index; gender carries whatever code the caller passes,
     * 0 from the date and region pickers.
     */
    private void updateItem(String string, int gender, long birthday) {
        items2.get(selectedIndex).value = string;
        items2.get(selectedIndex).code = gender;
        editor.saveInfo(selectedIndex, string, gender, birthday);
        adapter.notifyDataSetChanged();
    }


    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();//获取当前时间
        // Only the year, month and day columns are shown, and years run from 60 before to 5 after
        // the current year.
        TimePickerView pickerView = new TimePickerView.Builder(this, datePickerListener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(0xff000000)
                .setSubmitColor(0xff000000)
                .setCancelColor(0xff888888)
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .setRange(c.get(Calendar.YEAR) - 60, c.get(Calendar.YEAR) + 5)
                .setLabel("", "", "", "", "", "")
                .build();
        pickerView.show();
    }
    private TimePickerView.OnTimeSelectListener datePickerListener = new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date, View v) {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
            // The yyyyMMdd text parses to year*10000 + month*100 + day, which fits an int and is
            // passed as the birthday value; the slash form is the text shown in the row.
            int selectedDate = Integer.parseInt(format1.format(date));
            updateItem(format2.format(date), 0, selectedDate);
        }
    };

	/**
	 * cities.get(i) holds the cities of provinces.get(i), and districts nests one level deeper;
	 * only provinces and cities feed the region picker.
	 */
	private List<String> provinces = new ArrayList<String>();
	private List<List<String>> cities = new ArrayList<List<String>>();
	private List<List<List<String>>> districts = new ArrayList<List<List<String>>>();
	
	/**
	 * Expects value as a province and a city separated by one space, the form regionPickerListener
	 * writes, and preselects their indexes.
	 */
	public void showRegionPicker(String value) {  
        
        int option1 = 0;
        int option2 = 0;
        String[] values = value.split(" ");
        try {
	        // With fewer than two parts both indexes stay 0. If cities has fewer lists than
	        // provinces, cities.get(i) throws, and the catch keeps the indexes found so far so the
	        // picker still opens.
	        if (values.length > 1) {
	            for (int i = 0; i < provinces.size(); i++) {
	                if (provinces.get(i).equals(values[0])) {
	                	option1 = i;
	                    for (int j = 0; j < cities.get(i).size(); j++) {
	                        if (cities.get(i).get(j).equals(values[1])) {
	                        	option2 = j;
	                            break;
	                        }
	                    }
	                }
	            }
	        }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }

        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, regionPickerListener)
				.setSubmitText("确定")
				.setCancelText("取消")
				.setTitleText("")
				.setSubCalSize(18)
				.setTitleSize(20)
				.setTitleColor(0xff000000)
				.setSubmitColor(0xff000000)
				.setCancelColor(0xff888888)
				.setTitleBgColor(0xffffffff)
				.setBgColor(0xffffffff)
				.setContentTextSize(19)
				.setLinkage(true)//设置是否联动，默认False
				.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
				.setCyclic(false, false, false)
				.setSelectOptions(option1, option2, 0) //设置默认选中项
				.setOutSideCancelable(true)//点击背的地方足否可以关闭
				.build();
        // Two linked columns; the third level is passed as null.
        pickerView.setPicker(provinces, cities, null);
        pickerView.show();
	} 
	
	private OptionsPickerView.OnOptionsSelectListener regionPickerListener = new OptionsPickerView.OnOptionsSelectListener()
    {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v)
        {
        	try {
				// Joined with one space, the same form showRegionPicker splits, so reopening the
				// picker restores this choice; index errors are caught, and then nothing is saved.
				String district = provinces.get(options1) + " " + cities.get(options1).get(option2);
	            updateItem(district, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };

	/**
	 * Row last tapped, 0 until a row is tapped.
	 */
	private int selectedIndex = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iconImg:
                // The ImagePicker runs its own popup and reports back through the callback set in
                // initData.
                imageUploader.showPopup(iconImage);
                break;
            case R.id.btnSaveInfo:
                String nickName = nickNameEdit.getText().toString().trim();
                int len = 0;
                try {
                    // Length is counted in GBK bytes, where a Chinese character takes 2 and a
                    // Latin character 1; 16 bytes or more is rejected, so 7 Chinese characters
                    // (14) pass and 8 (16) fail. If GBK were unsupported, len would stay 0 and the
                    // name would be treated as empty.
                    len = nickName.getBytes("gbk").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(nickName) || len == 0) {
                    showToast("请输入昵称");
                    return;
                } else if (len >= 16) {
                    showToast("请输入小于8个汉字或者16个英文字符");
                    return;
                }
                // Saved only when it differs from the text the field was prefilled with in
                // initData.
                if (!nickName.equals(UserManager.getInstance().getUserName())) {
                    editor.saveInfo(UserInfoPresenter.REQ_NICKNAME, nickName, 0, 0);
                }
                String okamiNickname = useOkamiEdit.getText().toString().trim();
                // The hero field follows the same compare-before-save rule and is staged under
                // field index 4.
                if (!okamiNickname.equals(UserManager.getInstance().getInfo().hero)){
                    editor.saveInfo(4, okamiNickname, 0, 0);
                }

                // Checked only after both text fields are staged, so their changes count toward
                // the pending check.
                if (!editor.hasPending()) {
                    showToast("请修改你想更改的信息");
                    return;
                }
                // This dialog is dismissed in showResult.
                showProgressDialog();
                editor.submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the ImagePicker receives the results of activities it started.
        imageUploader.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showResult(boolean success, String text) {
        // Also resets the avatar upload state. On success RESULT_OK tells the caller the profile
        // changed and the screen closes; on failure it stays open for another try.
        dismissProgressDialog();
        uploadProgress.setVisibility(View.GONE);
        iconImage.setEnabled(true);
        if (success) {
            showToast("保存成功");
            setResult(RESULT_OK);
            finish();
        }
        else {
            showToast("保存失败：" + text);
        }
    }
}
