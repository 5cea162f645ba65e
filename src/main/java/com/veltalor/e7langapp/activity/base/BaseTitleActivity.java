/*
 * Wraps every screen layout in a shared title-bar frame: setContentView inflates the frame, places
 * the screen's layout into its content area and binds the bar's views. The title follows setTitle
 * through onTitleChanged. The other methods restyle the bar or load images through the shared
 * Volley ImageLoader.
 */
package com.veltalor.e7langapp.activity.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.volley.VolleyManager;

/**
 * 带标题栏的页面：setContentView 把页面布局放到标题栏下面。标题可以在 setContentView 之前设置
 */
public class BaseTitleActivity extends BaseActivity {

    private View headLayout;
    private ImageView backButton;
    private TextView titleText;
    private Button rightButton;

    @Override
    public void setContentView(int layoutResID) {
        // The frame is inflated with no parent, so it becomes the window's root view.
        View root = getLayoutInflater().inflate(R.layout.activity_base_title, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.base_content), true);
        super.setContentView(root);
        headLayout = findViewById(R.id.base_head);
        backButton = (ImageView) findViewById(R.id.base_back);
        titleText = (TextView) findViewById(R.id.base_title);
        rightButton = (Button) findViewById(R.id.base_right);
        // Picks up a title that was set before setContentView, when titleText was still null.
        titleText.setText(getTitle());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // titleText is null before setContentView; in that case setContentView applies the title
        // later.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    protected void onBackClicked() {
        finish();
    }

    /**
     * hideBackButton, setBackIcon, setHeadBackground and setRightButtonStyled all need
     * setContentView to have run first, because the bar views are bound there.
     */
    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void setBackIcon(int resId) {
        backButton.setImageResource(resId);
    }

    public void setHeadBackground(int resId) {
        headLayout.setBackgroundResource(resId);
    }

    public void setRightButtonStyled(int bgRes, String text, View.OnClickListener listener) {
        rightButton.setBackgroundResource(bgRes);
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.VISIBLE);
    }

    public ImageLoader getImageLoader() {
        return VolleyManager.getInstance().getImageLoader();
    }

    /**
     * A null or empty URL leaves the image as it is; otherwise the default avatar shows while
     * loading and on error.
     */
    public void loadImage(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            getImageLoader().get(url, ImageLoader.getImageListener(view,
                    R.mipmap.icon_user_oom_list_def, R.mipmap.icon_user_oom_list_def));
        }
    }
}
