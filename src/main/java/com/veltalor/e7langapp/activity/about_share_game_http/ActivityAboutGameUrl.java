/*
 * Shows a fixed page of instructions on sharing links, titled through the shared title-bar base,
 * with a different back icon set after the layout is inflated.
 */
package com.veltalor.e7langapp.activity.about_share_game_http;

import android.os.Bundle;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;

public class ActivityAboutGameUrl extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_game_url);
        setTitleText("分享链接操作说明");

        setBackIcon(R.mipmap.img_back_dele);
    }

}
