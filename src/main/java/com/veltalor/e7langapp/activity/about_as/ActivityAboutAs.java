/*
 * Shows an about screen under the shared title bar. It sets the title, inflates the layout and
 * binds the version text and logo views. It then sets the header background and writes the
 * installed version name into the version text. The version comes from PackageManager, looked up
 * by this app's own package name.
 */
package com.veltalor.e7langapp.activity.about_as;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;

public class ActivityAboutAs extends BaseTitleActivity {

    private TextView versionText;
    private ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("关于我们");
        setContentView(R.layout.activity_about_as);

        // Views must be bound first, because initHeader writes into versionText.
        bindViews();
        initHeader();
        setupListeners();
    }

    private void setupListeners() {
    }

    private void bindViews() {
        versionText = (TextView) findViewById(R.id.textVersion);
        logoImage = (ImageView) findViewById(R.id.image_sc);
    }

    private void initHeader() {
        setHeadBackground(R.mipmap.bg_header_about_as);
        PackageManager pkm = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 request only the basic package data, and that data already includes
            // versionName.
            packageInfo = pkm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        versionText.setText("版本：" + versionName);
    }

}
