/*
 * Pop-up notice that reads a LinkConfig passed as the serializable extra "data", shows its title
 * and text, and on confirm may open another screen before closing. onCreate inflates the layout,
 * binds views, attaches this activity as the single click listener, and only then fills the text,
 * so the extra is read after the views exist. Tapping the background, the close icon or cancel
 * just finishes. The content panel also has this listener but no case in the switch, so taps
 * inside the card do nothing rather than reaching the root and closing the dialog.
 */
package com.veltalor.e7langapp.activity.activity_pop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.model.LinkConfig;

public class ActivityNotiDialog extends BasePopActivity implements View.OnClickListener {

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
        contentLayout.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);
    }

    private void showData() {
        // The caller must put a LinkConfig under the key "data", because the cast assumes that
        // type.
        notiData = (LinkConfig) getIntent().getSerializableExtra("data");
        contentText.setText(notiData.imagePath);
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

                if (contentText != null) {
                    // WEB links open targetClass and pass the link on as the "url" extra.
                    if(notiData.type == LinkConfig.JumpType.WEB){
                        Intent intent = new Intent(this,notiData.targetClass);
                        intent.putExtra("url",notiData.url);
                        startActivity(intent);
                    }else if(notiData.type != LinkConfig.JumpType.Nul){
                        Intent intent = new Intent(this,notiData.targetClass);
                        intent.putExtra("noti",true);
                        intent.putExtra("type",notiData.index);
                        startActivity(intent);
                    }
                }

                // The dialog closes after confirm whether or not a screen was started.
                finish();
                break;
        }
    }
}
