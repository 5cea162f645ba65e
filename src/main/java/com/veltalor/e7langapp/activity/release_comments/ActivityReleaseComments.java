/*
 * Screen for rating an order. The order id from the launching Intent drives a load through
 * ReleaseCommentsPresenter, and the loaded data pre-fills the text box and both radio groups.
 * Radio changes go straight into the presenter's draft, ImagePicker uploads images that are shown
 * in a grid, and the commit button sends the trimmed text with the last uploaded image link. The
 * presenter reports back through onEvaluateLoaded and onCommitResult, which both close the
 * progress dialog, and onActivityResult must be forwarded so the picker receives its results.
 */
package com.veltalor.e7langapp.activity.release_comments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.media.ImagePicker;
import com.veltalor.e7langapp.utils.myview.MyGridView;
import com.veltalor.e7langapp.utils.order.OrderEvaluateResponse;

import java.util.ArrayList;
import java.util.List;

public class ActivityReleaseComments extends BaseTitleActivity implements View.OnClickListener, ReleaseCommentsView {
    private RadioGroup evaluateGroup;
    private RadioGroup gameResultGroup;
    private RadioButton winRadio;
    private RadioButton failRadio;
    private EditText contentEdit;
    private MyGridView imageGrid;
    private ImageView addImageView;
    private Button commitButton;

    /**
     * Grid bitmaps given to CommentsAdapter; onUploadFinished changes this list and then calls
     * notifyDataSetChanged.
     */
    private List<Bitmap> images;
    private CommentsAdapter imageAdapter;
    private ReleaseCommentsPresenter presenter;
    private ImagePicker imagePicker;
    /**
     * Link of the most recent successful upload only; each new upload overwrites it, and it stays
     * null until an upload succeeds.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发表评价");
        setContentView(R.layout.activity_release_comments);
        // Views must be bound before initData and bindListeners, which both use them.
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews() {
        gameResultGroup = (RadioGroup) findViewById(R.id.gameResult);
        evaluateGroup = (RadioGroup) findViewById(R.id.evaluateGroup);

        winRadio = (RadioButton) findViewById(R.id.playWin);
        failRadio = (RadioButton) findViewById(R.id.playFail);

        contentEdit = (EditText) findViewById(R.id.releaseContent);
        imageGrid = (MyGridView) findViewById(R.id.gridView);
        addImageView = (ImageView) findViewById(R.id.imageAdd);
        commitButton = (Button) findViewById(R.id.btnCommitRelease);
    }

    private void initData() {
        images = new ArrayList<>();
        imageAdapter = new CommentsAdapter(images);
        imageGrid.setAdapter(imageAdapter);
        presenter = new ReleaseCommentsPresenter(this, this);

        // Without an order id nothing can be loaded, so the screen closes; finish() does not
        // return from this method, so the picker below is still created.
        String orderId = getIntent().getStringExtra("orderid");
        if (TextUtils.isEmpty(orderId)) {
            showToast("订单错误");
            finish();
        } else {
            // The dialog shown here is dismissed in onEvaluateLoaded, on both success and failure.
            showProgressDialog();
            presenter.loadDetail(orderId);
        }

        imagePicker = new ImagePicker(this);
        imagePicker.setCallback(new ImagePicker.ImagePickerCallback() {
            @Override
            public void onPickStarted(View viewId) {

            }

            @Override
            public void onUploadFinished(boolean success, View target, Bitmap bitmap, String imageLink) {
                if (success) {
                    imageUrl = imageLink;
                    // id -1 adds a new image, otherwise the id is the grid position to replace
                    if (target.getId() == -1) {
                        images.add(bitmap);
                    } else {
                        images.set(target.getId(), bitmap);
                    }
                    imageAdapter.notifyDataSetChanged();
                } else {
                    // On failure imageLink carries the message to show, not a link.
                    showToast(imageLink);
                }
            }

            @Override
            public void onImageReady(String url, View viewId) {

            }
        });
    }

    private void bindListeners() {
        addImageView.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The view id carries the tapped position: tapping the third image sets id 2, so a
                // successful upload replaces the bitmap at index 2.
                view.setId(position);
                imagePicker.showPopup(view);
            }
        });

        evaluateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The rating choices map to codes 1, 2 and 3. setEvaluation stores them in the
                // draft's evaluation field.
                switch (checkedId) {
                    case R.id.playGood:
                        presenter.setEvaluation(1);
                        break;
                    case R.id.playBad:
                        presenter.setEvaluation(2);
                        break;
                    case R.id.playComplaint:
                        presenter.setEvaluation(3);
                        break;
                }
            }
        });
        gameResultGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Win maps to result 2 and fail to 1, matching how onEvaluateLoaded checks these
                // radios from response.result.
                switch (checkedId) {
                    case R.id.playWin:
                        presenter.setGameResult(2);
                        break;
                    case R.id.playFail:
                        presenter.setGameResult(1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCommitRelease:
                // imageUrl is still null if nothing was uploaded; the text is trimmed before it
                // reaches the draft.
                presenter.submitComment(imageUrl, contentEdit.getText().toString().trim());
                break;

            case R.id.imageAdd:
                // A throwaway view whose id -1 tells onUploadFinished to append rather than
                // replace.
                View view = new View(this);
                view.setId(-1);
                imagePicker.showPopup(view);
                break;
        }

    }

    @Override
    public void onEvaluateLoaded(OrderEvaluateResponse response) {
        dismissProgressDialog();
        // A null response only closes the dialog and leaves the form empty.
        if (response != null) {
            contentEdit.setText(response.message);

            // Checking these radios fires the group listeners, which write the same codes back
            // into the presenter's draft; any other result value leaves both unchecked.
            if (response.result == 1) {
                failRadio.setChecked(true);
            } else if (response.result == 2) {
                winRadio.setChecked(true);
            }

            // Any value outside 1 to 3, including 0, leaves the rating group unchecked.
            if (response.evaluation != 0) {
                if (response.evaluation == 1) {
                    evaluateGroup.check(R.id.playGood);
                } else if (response.evaluation == 2) {
                    evaluateGroup.check(R.id.playBad);
                } else if (response.evaluation == 3) {
                    evaluateGroup.check(R.id.playComplaint);
                }
            }
        }
    }

    @Override
    public void onCommitResult(String message) {
        dismissProgressDialog();
        // An empty message means success; RESULT_OK (-1) is set, but the screen is left open.
        if (TextUtils.isEmpty(message)) {
            showToast("评价完成");
            setResult(-1);
        } else {
            showToast(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker receives every result and request code after the base class has handled it.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
