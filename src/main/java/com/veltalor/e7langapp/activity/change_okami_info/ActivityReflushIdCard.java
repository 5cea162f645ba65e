/*
 * Sets up a titled screen from its layout, then creates an IdCardPresenter with itself as the
 * view. The presenter in turn creates an IdCardModel with the presenter as callback, so all three
 * are linked once onCreate has run.
 */
package com.veltalor.e7langapp.activity.change_okami_info;

import android.os.Bundle;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;

public class ActivityReflushIdCard extends BaseTitleActivity implements IdCardView {
    private IdCardPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reflush_idcard);
        setTitle("更新大神信息");

        initViews();
        initListeners();
        initData();
    }
    private void initViews() {

    }

    private void initListeners() {

    }

    private void initData() {
        presenter = new IdCardPresenter(this);
    }
}
