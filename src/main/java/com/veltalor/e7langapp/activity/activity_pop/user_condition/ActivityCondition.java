/*
 * Pop-up where the user edits match filter conditions. A list shows the current choice for each
 * condition, and tapping a row opens a wheel picker with that row's options. ConditionPresenter
 * loads the saved values and pushes the rows through showConditions. Each pick replaces its row in
 * the shared items list, refreshes the adapter and gives the presenter the new id. The confirm
 * button asks the presenter to save and then closes. Tapping outside the card closes without
 * calling refresh.
 */
package com.veltalor.e7langapp.activity.activity_pop.user_condition;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.main.matching.MatchingListAdapter;
import com.veltalor.e7langapp.utils.callback.ValueCallback;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityCondition extends Activity implements View.OnClickListener, ConditionView {

    private LinearLayout layoutRoot;
    private LinearLayout layoutContent;
    private ListView listView;
    private Button confirmButton;

    private OptionsPickerView picker;

    /**
     * Options for the row being edited, refilled on every row tap. Picker indexes point into this
     * list.
     */
    private List<PageInfo> selected = new ArrayList<>();
    private List<PageInfo> items;
    /**
     * Index of the row under edit. It is set before the picker opens so the picker callback knows
     * which row and condition to update.
     */
    private int selectedIndex = 0;
    private MatchingListAdapter adapter;
    private ConditionPresenter presenter;


    private ValueCallback optionsListener = new ValueCallback() {
        @Override
        public void onValue(int index) {
            items.set(selectedIndex, selected.get(index));
            adapter.notifyDataSetChanged();
        }
    };

    private OptionsPickerView.OnOptionsSelectListener pickerListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            //返回的分别是三个级别的选中位置
            items.set(selectedIndex, (selected.get(options1)));
            adapter.notifyDataSetChanged();
            presenter.setOption(
                    selectedIndex,selected.get(options1).position
            );
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_condition);

        bindViews();
        bindListeners();
        initData();
    }

    private void initData() {
        items = new ArrayList<>();
        adapter = new MatchingListAdapter(items);
        listView.setAdapter(adapter);

        // The items list and adapter must exist before the presenter is built, because its
        // constructor calls showConditions at once.
        presenter = new ConditionPresenter(this,this);
    }

    private void bindViews() {
        confirmButton = (Button) findViewById(R.id.button);
        listView = (ListView) findViewById(R.id.listContext);

        layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);
        layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
    }

    @Override
    public void showConditions(List<PageInfo> options) {
        // Copies into the existing list instead of replacing it, because the adapter holds this
        // same list reference.
        items.clear();
        items.addAll(options);
        adapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        layoutRoot.setOnClickListener(this);
        layoutContent.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selected.clear();
                // getOptions is static, so the choices come from fixed tables and not from the
                // saved values.
                selected.addAll(presenter.getOptions(position));
                selectedIndex = position;
                showPicker();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutRoot:
                finish();
                break;
            case R.id.button:
                // Saves the loader's values before closing. The root tap path skips this step.
                presenter.refresh();
                finish();
                break;
        }
    }

    public void showPicker() {
        // A new picker is built on every row tap with the first option preselected, so it does not
        // start at the row's current value.
        picker = new OptionsPickerView.Builder(this, pickerListener)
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
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .setOutSideCancelable(true)//点击外部dismiss
                .build();

        // The picker shows only labels. The ids stay in selected and are read back by index in
        // pickerListener.
        List<String> selects = new ArrayList<>();
        for(int i = 0;i < selected.size();i ++) {
          selects.add(selected.get(i).label);
        }
        picker.setPicker(selects);
        picker.show();

    }

}
