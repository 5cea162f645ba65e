package com.veltalor.e7langapp.activity.activity_pop_toroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.activity_pop.BasePopActivity;
import com.veltalor.e7langapp.utils.floatwindow.FlowView;
import com.veltalor.e7langapp.utils.model.LinkConfig;

/**
 * Room notice pop-up (a user joined or left the room). The LinkConfig in the "data" extra
 * carries the HTML text in imagePath; Sure closes the floating window and goes back to the room.
 */
public class ActivityNotiDialogToRoom extends BasePopActivity implements View.OnClickListener {

    private ImageView closeButton;
    private LinearLayout contentLayout;
    private LinearLayout rootLayout;

    private TextView contentText;
    private TextView titleText;

    private Button cancelButton;
    private Button sureButton;

    private LinkConfig notiData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noti_dialog);

        bindViews();
        bindListeners();

        showData();
    }

    private void bindViews() {

        rootLayout = (LinearLayout) findViewById(R.id.layoutRoot);
        contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        sureButton = (Button) findViewById(R.id.btnSure);

        contentText = (TextView) findViewById(R.id.notiContext);
        titleText = (TextView) findViewById(R.id.notiTitle);

        closeButton = (ImageView) findViewById(R.id.close_btn);

    }

    private void bindListeners() {

        rootLayout.setOnClickListener(this);
        // No case in onClick: taps inside the card do not close it.
        contentLayout.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);
    }

    private void showData() {
        notiData = (LinkConfig) getIntent().getSerializableExtra("data");
        // The notice text is HTML, e.g. the joining user's name in colour.
        contentText.setText(Html.fromHtml(notiData.imagePath));
        titleText.setText(notiData.title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutRoot:
                finish();
                break;
            case R.id.close_btn:
                finish();
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSure:
                // Back to the room, so the floating window is no longer needed.
                FlowView.getInstance().remove();
                if (notiData.type == LinkConfig.JumpType.WEB) {
                    Intent intent = new Intent(this, notiData.targetClass);
                    intent.putExtra("url", notiData.url);
                    startActivity(intent);
                } else if (notiData.type != LinkConfig.JumpType.Nul) {
                    Intent intent = new Intent(this, notiData.targetClass);
                    intent.putExtra("noti", true);
                    intent.putExtra("type", notiData.index);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }
}
