/*
 * Main screen that hosts a bottom tab bar and swaps one fragment at a time into the content
 * layout. The home tab is always open, while the other tabs require an active user. Tab clicks
 * start login or profile completion, and the checked-change listener falls back to the home tab.
 * Login results come back through onActivityResult, which chains on to phone binding and profile
 * completion by request code. At startup it also queries the server version, offers an update, and
 * downloads the new APK while a progress dialog, built through showDownloadHandler, follows the
 * download listener's callbacks.
 */
package com.veltalor.e7langapp.activity.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseActivity;
import com.veltalor.e7langapp.activity.bind_phone_first.ActivityBundlePhone;
import com.veltalor.e7langapp.activity.login.ActivityLogin;
import com.veltalor.e7langapp.activity.main.home.CustomizedFragment;
import com.veltalor.e7langapp.activity.main.matching.MatchingFragment;
import com.veltalor.e7langapp.activity.main.my.MyFragment;
import com.veltalor.e7langapp.activity.main.tab.notification.NotificationFragment;
import com.veltalor.e7langapp.activity.main.okami.OkamiFragment;
import com.veltalor.e7langapp.activity.perfect_info.ActivityPerfectInfo;
import com.veltalor.e7langapp.utils.media.DownloadListener;
import com.veltalor.e7langapp.utils.media.DownloadPaths;
import com.veltalor.e7langapp.utils.media.FileDownloader;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.myview.ConfirmDialog;
import com.veltalor.e7langapp.utils.myview.StringCallback;
import com.veltalor.e7langapp.utils.api.version.VersionRequest;
import com.veltalor.e7langapp.utils.api.version.VersionResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.util.SystemUtils;
import com.tencent.wxop.stat.StatConfig;

public class MainActivity extends BaseActivity {
    private RelativeLayout contentLayout;
    private RadioGroup bottomRadioGroup;
    private RadioButton okamiButton;
    private RadioButton myButton;
    private RadioButton notificationButton;
    private RadioButton customizedButton;
    private OkamiFragment okamiFragment;
    private CustomizedFragment customizedFragment;
    private NotificationFragment notificationFragment;
    private MyFragment myFragment;
    private ConfirmDialog dialog;
    /**
     * Runs on a click of any tab, home included, alongside the checked-change listener. An
     * inactive user is sent to login, and an active user without a user name is sent to profile
     * completion.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!UserManager.getInstance().isActive()) {
                startLogin();
            } else if (!UserManager.getInstance().hasUserName()) {
                Intent intent = new Intent(getApplicationContext(), ActivityPerfectInfo.class);
                startActivity(intent);
            }
        }
    };
    private ConfirmDialog updateDialog;
    /**
     * Created on the main thread with the default constructor, so it is bound to the main looper;
     * its only job is to reset backPressCount when the one-second delay scheduled in onBackPressed
     * elapses.
     */
    private Handler clearBackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            backPressCount = 0;
        }
    };
    private int backPressCount = 0;


    /*新更新功能*/
    private ConfirmDialog downloadDialog;
    private FileDownloader downloader;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Receives FileDownloader callbacks for the update APK and mirrors progress into the dialog
     * built by showDownloadHandler.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(String category, String name, String url) {

        }

        @Override
        public void onDownloadProgress(String category, String name, long max, long progress) {
            // progressBar and progressText stay null until showDownloadHandler has inflated the
            // dialog, so a progress callback that arrives earlier throws here and is only logged.
            // Sizes are cast to int for the bar, and the text divides them by 1024, so progress
            // 2048 of max 10240 shows as 2m/10m.
            try {
                progressBar.setMax((int) max);
                progressBar.setProgress((int) progress);
                progressText.setText(progress / 1024 + "m/" + max / 1024 + "m");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDownloadSuccess(String category, String name) {
            // Only closes the progress dialog when it is showing; nothing here installs the
            // downloaded file.
            if (downloadDialog != null) {
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }

        }
    };
    /**
     * Builds and shows the download progress dialog; the update dialog's callback posts a message
     * here rather than building these views itself.
     */
    private Handler showDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_download, null);
                progressText = (TextView) view.findViewById(R.id.desc_download);
                progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                // The single button only hides the dialog; the download keeps running because the
                // downloader is not touched.
                downloadDialog = new ConfirmDialog(MainActivity.this, view, "后台下载", new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        downloadDialog.dismiss();

                    }
                });
                progressText.setText("0/100");
                downloadDialog.setDialogTitle("正在下载");
                downloadDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A user id of 0 is treated as no user, so no custom id is passed to StatConfig.
        int mid = UserManager.getInstance().getUserId();
        if (mid != 0) {
            StatConfig.setCustomUserId(this, mid + "");
        }
        // Order matters: initData needs the views found by initViews, and the checked-change
        // listener is installed last so that selections made during initData do not trigger
        // fragment switches.
        initViews();
        initData();
        setupTabListener();
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.main_content_layout);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.main_buttom_rg);
        okamiButton = (RadioButton) findViewById(R.id.rb_okami);
        myButton = (RadioButton) findViewById(R.id.rb_my);
        notificationButton = (RadioButton) findViewById(R.id.rb_notification);
        customizedButton = (RadioButton) findViewById(R.id.rb_customized);

        // The same listener goes on every tab, so the login and profile checks run whichever tab
        // is tapped.
        okamiButton.setOnClickListener(tabClickListener);
        myButton.setOnClickListener(tabClickListener);
        notificationButton.setOnClickListener(tabClickListener);
        customizedButton.setOnClickListener(tabClickListener);
        findViewById(R.id.rb_matching).setOnClickListener(tabClickListener);
    }

    private void initData() {
        // The home fragment is shown first, so it is already in place if the notification branch
        // below falls back to the home tab.
        checkUpdate();
        showOkamiFragment();

        downloader = new FileDownloader();
        downloader.setContext(this);
        SystemUtils.requestPermissions(this);

        // When launched with the noti extra, the activity opens on the notification tab. The
        // checked-change listener is not installed yet, so setChecked only moves the selection and
        // the fragment must be switched explicitly. An inactive user just gets the home tab
        // selected over the home fragment already shown.
        if (getIntent().getBooleanExtra("noti", false)) {
            notificationButton.setChecked(true);
            if (!UserManager.getInstance().isActive()) {
                bottomRadioGroup.check(R.id.rb_okami);
            } else {
                if (notificationFragment == null) {
                    notificationFragment = new NotificationFragment();
                }
                switchFragment(notificationFragment);
            }

        }

    }

    public void selectHomeTab() {
        bottomRadioGroup.check(R.id.rb_okami);
    }

    public void showOkamiFragment() {
        if (okamiFragment == null) {
            okamiFragment = new OkamiFragment();
        }
        switchFragment(okamiFragment);
    }

    public void startLogin() {
        Intent intent = new Intent(this, ActivityLogin.class);
        // Request code 1100 marks this as the login result handled in onActivityResult.
        startActivityForResult(intent, 1100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. After login (1100), a first-time user goes to
        // profile completion if UserProfile reports logged in, and otherwise to phone binding with
        // request code 1101. After binding, profile completion opens only if the user name is
        // still empty.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1100) {
                if (UserManager.getInstance().getInfo().firstLogin == 1){
                    if (new UserProfile().isLoggedIn(this)){
                        Intent intent = new Intent(this, ActivityPerfectInfo.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(this, ActivityBundlePhone.class);
                        startActivityForResult(intent, 1101);
                    }

                }

            }
            if (requestCode == 1101) {
                if (TextUtils.isEmpty(UserManager.getInstance().getInfo().userName)) {
                    Intent intent = new Intent(this, ActivityPerfectInfo.class);
                    startActivity(intent);
                }
            }

        }
    }

    private void copyTextToClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", "这里是要复制的文字");
        clipboardManager.setPrimaryClip(clipData);

        Log.i("devlog", clipboardManager.getPrimaryClip().toString() + "---------");
    }

    private void setupTabListener() {
        // Every tab other than home checks for an active user. Without one, it checks the home tab
        // instead, which re-enters this listener and shows the home fragment. Matching gets a new
        // fragment on every selection, while the other tabs reuse a cached instance.
        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_okami: {
                        showOkamiFragment();
                        break;
                    }
                    case R.id.rb_matching: {
                        if (!UserManager.getInstance().isActive()) {
                            bottomRadioGroup.check(R.id.rb_okami);
                        } else {
                            switchFragment(new MatchingFragment());
                        }
                        break;
                    }
                    case R.id.rb_customized: {
                        if (!UserManager.getInstance().isActive()) {
                            bottomRadioGroup.check(R.id.rb_okami);
                        } else {
                            if (customizedFragment == null) {
                                customizedFragment = new CustomizedFragment();
                            }
                            switchFragment(customizedFragment);
                        }
                        break;
                    }
                    case R.id.rb_notification: {
                        if (!UserManager.getInstance().isActive()) {
                            bottomRadioGroup.check(R.id.rb_okami);
                        } else {
                            if (notificationFragment == null) {
                                notificationFragment = new NotificationFragment();
                            }
                            switchFragment(notificationFragment);
                        }
                        break;
                    }
                    case R.id.rb_my: {
                        if (!UserManager.getInstance().isActive()) {
                            bottomRadioGroup.check(R.id.rb_okami);
                        } else {
                            if (myFragment == null) {
                                myFragment = new MyFragment();
                            }
                            switchFragment(myFragment);
                        }
                        break;
                    }
                }
            }
        });
    }

    private void switchFragment(Fragment fragment) {
        // replace removes whatever fragment occupies the content layout, so only one tab's
        // fragment is attached at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_layout, fragment).commit();
    }

    public void selectTab(int index) {
        // Only index 1, the home tab, is handled; any other index does nothing.
        switch (index) {
            case 1:
                bottomRadioGroup.check(R.id.rb_okami);
                break;
        }
    }

    // A second press within one second closes the activity.
    @Override
    public void onBackPressed() {
        // Each press cancels the pending reset and schedules a new one 1000 ms later, so the count
        // clears one second after the latest press. Presses at 0 ms and 800 ms give a count of 2
        // and finish the activity. A second press at 1500 ms finds the count already reset and
        // shows the toast again.
        backPressCount++;
        clearBackHandler.removeMessages(0);
        clearBackHandler.sendEmptyMessageDelayed(0, 1000);
        if (backPressCount >= 2) {
            this.finish();
        } else {
            showToast("双击退出");
        }
    }

    public void showUpdateDialog(final boolean state, int serverVersion, String desc, final String downloadUrl) {
        PackageManager manager = getPackageManager();
        // If the package lookup fails, the installed version stays 0, so any positive server
        // version offers the update. For server version 12 and installed version 11 the dialog
        // appears; for 11 and 11 nothing happens.
        int version = 0;
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (serverVersion > version) {
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_message_updata, null);
            TextView text = (TextView) view.findViewById(R.id.dialogmessage);
            text.setMovementMethod(ScrollingMovementMethod.getInstance());
            text.setText(desc);
            updateDialog = new ConfirmDialog(MainActivity.this, view, "立即更新", "以后再说", new StringCallback() {
                @Override
                public void onResult(String result) {
                    updateDialog.dismiss();
                    // This branch is taken when the callback result equals the first button's
                    // label. It opens the progress dialog through the handler and downloads the
                    // file to newApp.apk in the download directory.
                    if (result.equals("立即更新")) {
                        showDownloadHandler.sendEmptyMessage(0);
                        downloadUrl.split("/");
                        String path = DownloadPaths.getInstance().getDownloadPath() + "newApp.apk";
                        downloader.startDownload(downloadListener, downloadUrl, path);
                    } else {
                        // a forced update closes the app when declined
                        if (state) {
                            finish();
                        }
                    }
                }
            });
            updateDialog.setDialogTitle("发现新版本");
            updateDialog.show();
        }
    }


    private void checkUpdate() {
        // Queries the server version in the background. An unsuccessful response shows nothing,
        // and isUpdate equal to 1 makes the offered update forced.
        VersionRequest request = new VersionRequest();
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String response) {
                VersionResponse versionResponse = new VersionResponse();
                versionResponse.parse(response);
                if (versionResponse.success) {
                    if (versionResponse.isUpdate == 1) {
                        showUpdateDialog(true, versionResponse.insideVersion, versionResponse.digest, versionResponse.download);
                    } else {
                        showUpdateDialog(false, versionResponse.insideVersion, versionResponse.digest, versionResponse.download);
                    }
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }
}
