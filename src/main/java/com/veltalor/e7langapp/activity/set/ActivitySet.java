/*
 * Implements the settings screen: it shows the app version and cache size, and handles clearing
 * the cache, checking for updates, opening the about page, binding a phone number and logging out.
 * Update checks, SMS codes, phone binding and logout each build a request object, wrap it in an
 * ApiRequestTask or SocketTask, and run it on the shared SocketExecutor; the response callbacks
 * then update the UI. Logout first leaves any current room, using one of two room requests, and
 * always ends in the same token request. Only a successful token response tears down the voice,
 * IM, push, floating-window and user state, then closes the screen with RESULT_OK. Two Handlers
 * drive the UI work: one shows the download progress dialog, and the other ticks the one-second
 * countdown that blocks repeated verification-code requests.
 */
package com.veltalor.e7langapp.activity.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.about_as.ActivityAboutAs;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.activity.bind_phone.ActivityBindPhone;
import com.veltalor.e7langapp.activity.bind_phone_over.ActivityBindPhoneResutl;
import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.utils.api.sms.SmsRequest;
import com.veltalor.e7langapp.utils.api.sms.SmsResponse;
import com.veltalor.e7langapp.utils.api.version.VersionRequest;
import com.veltalor.e7langapp.utils.api.version.VersionResponse;
import com.veltalor.e7langapp.utils.callback.ResponseCallback;
import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.config.RoomManager;
import com.veltalor.e7langapp.utils.constants.ErrorCode;
import com.veltalor.e7langapp.utils.floatwindow.FlowView;
import com.veltalor.e7langapp.utils.media.DownloadListener;
import com.veltalor.e7langapp.utils.media.DownloadPaths;
import com.veltalor.e7langapp.utils.media.FileDownloader;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.messaging.PushManager;
import com.veltalor.e7langapp.utils.myview.ConfirmDialog;
import com.veltalor.e7langapp.utils.myview.StringCallback;
import com.veltalor.e7langapp.utils.net.roomaction.RoomLeaveRequest;
import com.veltalor.e7langapp.utils.net.roomaction.SimpleResponse;
import com.veltalor.e7langapp.utils.net.login.LoginRequest;
import com.veltalor.e7langapp.utils.net.login.LoginResponse;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.h.room.CreateRoomRequest;
import com.veltalor.e7langapp.utils.h.room.RoomRequestBean;
import com.veltalor.e7langapp.utils.session.TokenCheckResponse;
import com.veltalor.e7langapp.utils.session.TokenRequest;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.util.CacheUtils;
import com.veltalor.e7langapp.utils.util.SystemUtils;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.youme.imsdk.YIMService;
import com.youme.voiceengine.api;

import java.io.File;

/**
 * Click handling for every clickable row and the get-code button goes through the single onClick
 * switch, keyed on view id.
 */
public class ActivitySet extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Set by bindViews, which onCreate calls before initData, because initData writes the version
     * label here.
     */
    private TextView versionText;
    private View cleanButton;
    private Button logoutButton;
    private View checkVersionButton;
    private View aboutButton;
    private RelativeLayout bindPhoneLayout;

    private Button getCodeButton;
    private ConfirmDialog bindPhoneDialog;
    private EditText phoneEdit;
    private EditText codeEdit;

    /**
     * Created in initData; the upgrade dialog uses it to fetch the new package, reporting to
     * downloadListener.
     */
    private FileDownloader downloader;
    private ConfirmDialog updateDialog;
    private TextView downloadDesc;
    private ProgressBar progressBar;
    private ConfirmDialog downloadDialog;

    /**
     * Shared final step of every logout path: performLogout and sendLogoutRequest both pass it to
     * the token request. When the parsed response reports failure, or the call errors, only the
     * progress dialog is dismissed and the user stays logged in on this screen.
     */
    private ResponseCallback logoutListener = new ResponseCallback() {
        @Override
        public void onSuccess(String result) {
            dismissProgressDialog();
            TokenCheckResponse response = new TokenCheckResponse();
            response.parse(result);
            if (response.success) {
                // Teardown runs only after the server confirms: voice channels, IM login, push
                // registration, the floating view, the stored user and the room state are cleared
                // in turn before the result is returned to the caller.
                api.leaveChannelAll();
                YIMService.getInstance().logout();
                PushManager.getInstance().unregister(ActivitySet.this);
                FlowView.getInstance().remove();
                UserManager.getInstance().clear();
                RoomManager.getInstance().leaveRoom();
                Intent roomResult = new Intent();
                setResult(RESULT_OK, roomResult);
                finish();
            }
        }

        @Override
        public void onError(String error) {
            dismissProgressDialog();
        }
    };
    /**
     * Installed versionCode, compared against the server's insideVersion. It stays 0 if the
     * package lookup fails, so in that case any positive server version would offer an upgrade.
     */
    private int versionCode = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is required: bindViews fills the view fields that initData and
        // bindClickListeners dereference.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        setTitle("设置");
        bindViews();
        initData();
        bindClickListeners();
    }

    private void initData() {
        downloader = new FileDownloader();
        downloader.setContext(this);
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        // NameNotFoundException is caught and logged, leaving versionCode at 0 and the version
        // label at its layout default.
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
            String name = pi.versionName;
            versionText.setText("当前版本：" + name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        refreshCacheSize();
    }

    /**
     * Shows the combined size of the app's external cache dir and the DownloadPaths cache folder,
     * summed and formatted by CacheUtils. Any exception is logged and the label keeps its previous
     * text. It is called again after a cache clean completes.
     */
    private void refreshCacheSize() {
        try {
            File internalCache = getExternalCacheDir();
            File externalCache = new File(DownloadPaths.getInstance().getCachePath());

            long size = CacheUtils.getFolderSize(internalCache) + CacheUtils.getFolderSize(externalCache);
            String sizeStr = CacheUtils.formatFileSize(size);
            ((TextView) findViewById(R.id.chSize)).setText(sizeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bindViews() {
        versionText = (TextView) findViewById(R.id.textVersion);
        logoutButton = (Button) findViewById(R.id.loginOut);
        aboutButton = findViewById(R.id.aboutAs);
        checkVersionButton = findViewById(R.id.aboutCheckVersion);
        cleanButton = findViewById(R.id.cleanTemp);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.bundlePhone);
    }

    private void bindClickListeners() {
        cleanButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        checkVersionButton.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
    }

    /**
     * Single entry point from the logout button. The room check and request choice are in
     * performLogout.
     */
    private void onLogoutClicked() {
        performLogout();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only reachable after showBindPhoneDialog has inflated the dialog and registered this
            // listener, since phoneEdit and getCodeButton are assigned there.
            case R.id.btnGetCode: {
                String phone = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && SystemUtils.isPhoneNumber(phone)) {
                    sendVerifyCode(phone);
                } else {
                    showToast("请输入正确的手机号");
                }
                break;
            }
            case R.id.loginOut:
                onLogoutClicked();
                break;
            case R.id.bundlePhone:

                // An empty phone on the current user opens the binding screen; otherwise the
                // screen for an already-bound number opens.
                if (TextUtils.isEmpty(UserManager.getInstance().getInfo().phone)) {
                    Intent intent = new Intent(ActivitySet.this, ActivityBindPhone.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivitySet.this, ActivityBindPhoneResutl.class);
                    startActivity(intent);
                }


                break;
            case R.id.cleanTemp:
                // The progress dialog stays up until the CleanListener fires; its onComplete
                // re-measures the cache so the label shows the new size.
                showProgressDialog();
                DownloadPaths.getInstance().clearCache(this, new DownloadPaths.CleanListener() {
                    @Override
                    public void onComplete() {
                        showToast("清理完成");
                        refreshCacheSize();
                        dismissProgressDialog();
                    }
                }) ;
                break;
            case R.id.aboutCheckVersion:
                checkVersion();
                break;
            case R.id.aboutAs:
                startActivity(new Intent(ActivitySet.this, ActivityAboutAs.class));
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the latest version and passes insideVersion, the digest text and the
     * download URL to showUpgradeDialog. A response that parses as unsuccessful shows a failure
     * toast.
     */
    public void checkVersion() {
        VersionRequest request = new VersionRequest();
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String content) {
                VersionResponse r = new VersionResponse();
                r.parse(content);
                if (r.success) {
                    showUpgradeDialog(r.insideVersion, r.digest, r.download);
                } else {
                    showToast("检测失败");
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public void showUpgradeDialog(final int version, String log, final String url) {
        // Upgrade only when the server version is strictly greater: with an installed versionCode
        // of 12, a server insideVersion of 13 opens the dialog, while 12 shows the already-latest
        // toast.
        if (version > versionCode) {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_message, null);
            TextView textView = (TextView) v.findViewById(R.id.dialogmessage);
            textView.setText("升级日志:" + log + "\n马上升级？");
            updateDialog = new ConfirmDialog(this, v, "立即升级", "以后再说", new StringCallback() {
                @Override
                public void onResult(String result) {
                    // The dialog is dismissed for any result. The result is then compared with the
                    // first button label to decide whether to start the download.
                    updateDialog.dismiss();
                    if (result.equals("立即升级")) {
                        // Message 0 asks downloadHandler to build and show the progress dialog, so
                        // downloadDialog, progressBar and downloadDesc exist for downloadListener
                        // to update.
                        downloadHandler.sendEmptyMessage(0);
                        String filePath = DownloadPaths.getInstance().getDownloadPath() + "newApp.apk";
                        downloader.startDownload(downloadListener, url, filePath);
                    } else if (result.equals("以后再说")) {
                        updateDialog.dismiss();
                    }
                }
            });
            updateDialog.setDialogTitle("升级提示");
            updateDialog.show();
        } else {
            showToast("已经是最新版本");
        }
    }

    /**
     * A non-zero godId on the current RoomInfo means the user is in a room, and the room must be
     * left before the token request. isGod picks logoutInRoom; any other member goes through
     * leaveRoomThenLogout. With no room, the same token request as sendLogoutRequest is sent
     * directly.
     */
    private void performLogout() {
        if (OkamiRoomManager.getInstance().getRoomInfo().godId != 0) {
            showProgressDialog();
            if (OkamiRoomManager.getInstance().getRoomInfo().isGod) {
                logoutInRoom();
            } else {
                leaveRoomThenLogout();
            }
        } else {
            showProgressDialog();
            TokenRequest request = new TokenRequest();
            request.userId = UserManager.getInstance().getUserId();
            request.userToken = UserManager.getInstance().getUserToken();
            SocketTask task = new SocketTask(request, logoutListener);
            SocketExecutor.getInstance().getExecutor().execute(task);
        }
    }

    /**
     * Final step after either room-leaving path. Its result goes to logoutListener, which decides
     * whether local state is actually cleared.
     */
    private void sendLogoutRequest() {
        TokenRequest request = new TokenRequest();
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        SocketTask task = new SocketTask(request, logoutListener);
        SocketExecutor.getInstance().getExecutor().execute(task);
    }


    /**
     * Room exit for the isGod case. It sends a CreateRoomRequest carrying the room's platform and
     * mode, and runs sendLogoutRequest whatever the outcome, so logout goes on even if the room
     * call fails.
     */
    public void logoutInRoom() {
        CreateRoomRequest request = new CreateRoomRequest();
        RoomInfo roomInfo = OkamiRoomManager.getInstance().getRoomInfo();
        request.userId = UserManager.getInstance().getUserId();
        request.token = UserManager.getInstance().getUserToken();
        request.platform = roomInfo.platform;
        request.mode = roomInfo.mode;
        SocketTask task = new SocketTask(request, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                RoomRequestBean response = new RoomRequestBean();
                response.parse(result);
                // Success and the two listed error codes are handled alike: local room state is
                // cleared, and the IM room keyed by the current user id is closed and left.
                if (response.success || response.errorCode == -2017 || response.errorCode == -2013) {
                    RoomManager.getInstance().leaveRoom();
                    String curId = ""+UserManager.getInstance().getUserId();
                    ImManager.getInstance().closeRoom(curId);
                    ImManager.getInstance().leaveRoom();
                    FlowView.getInstance().hide();
                }
                sendLogoutRequest();
            }

            @Override
            public void onError(String error) {
                sendLogoutRequest();
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }


    /**
     * Room exit for a non-isGod member, sending the room's platform, mode and godId as the room
     * id. Like logoutInRoom, it always continues to sendLogoutRequest, on success, on error and on
     * an unrecognised error code.
     */
    public void leaveRoomThenLogout() {
        RoomLeaveRequest request = new RoomLeaveRequest();
        RoomInfo roomInfo = OkamiRoomManager.getInstance().getRoomInfo();
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        request.roomPlatform = roomInfo.platform;
        request.roomMode = roomInfo.mode;
        request.roomId = roomInfo.godId;
        SocketTask task = new SocketTask(request, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                SimpleResponse r = new SimpleResponse();
                r.parse(result);
                // Success and the two listed codes clear the local room, IM room and floating
                // view. Any other code leaves them untouched before the token request.
                if (r.success || r.errorCode == ErrorCode.codeParse2107 || r.errorCode == -2013) {
                    RoomManager.getInstance().leaveRoom();
                    ImManager.getInstance().leaveRoom();
                    FlowView.getInstance().hide();
                } else {
                    // The message is looked up in Labels.resultMessages by error code, falling
                    // back to the numeric code as text when none is found.
                    String msg = Labels.getInstance().resultMessages.get(r.errorCode);
                    if (TextUtils.isEmpty(msg)) {
                        msg = "" + r.errorCode;
                    }
                }
                sendLogoutRequest();
            }

            @Override
            public void onError(String error) {
                sendLogoutRequest();
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * it is bound to the main looper and handleMessage builds the download dialog on the UI
     * thread. Every message shows a fresh dialog, whatever its what value.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                View v = LayoutInflater.from(ActivitySet.this).inflate(R.layout.dialog_download, null);
                downloadDesc = (TextView) v.findViewById(R.id.desc_download);
                progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
                // The single button only dismisses the dialog; the download itself is not
                // cancelled here.
                downloadDialog = new ConfirmDialog(ActivitySet.this, v, "后台下载", new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        downloadDialog.dismiss();
                    }
                });
                downloadDesc.setText("4/5");
                downloadDialog.setDialogTitle("正在下载");
                downloadDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Callback target for FileDownloader. Progress updates write to the views that downloadHandler
     * created, and any exception from them is caught and logged.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadProgress(String url, String filepath, long total, long current) {
            try {
                // Both byte counts are cast to int for the ProgressBar, so the bar shows the same
                // ratio as current over total.
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                downloadDesc.setText((current / 1024) + "m/" + (total / 1024) + "m");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadSuccess(String url, String filepath) {
            // Null and isShowing checks are needed because success can arrive when the dialog was
            // never shown or has already been dismissed with its button.
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        }

        @Override
        public void onDownloadError(String url, String filepath, String error) {

        }
    };

    /**
     * Inflates the binding form into a ConfirmDialog and assigns phoneEdit, codeEdit and
     * getCodeButton, which onClick and sendVerifyCode then use. The confirm callback checks the
     * phone format, then a non-empty code, before calling bindPhone.
     */
    private void showBindPhoneDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_bind_phone, null);
        phoneEdit = (EditText) v.findViewById(R.id.phone);
        codeEdit = (EditText) v.findViewById(R.id.phoneCode);
        getCodeButton = (Button) v.findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        bindPhoneDialog = new ConfirmDialog(this, v, "确定绑定", new StringCallback() {
            @Override
            public void onResult(String result) {
                String phone = phoneEdit.getText().toString().trim();
                String verifyCode = codeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && SystemUtils.isPhoneNumber(phone)) {
                    if (TextUtils.isEmpty(verifyCode)) {
                        showToast("请输入验证码");
                    } else if ("确定绑定".equals(result)) {
                        showProgressDialog();
                        bindPhone(phone, verifyCode);
                    }
                } else {
                    showToast("请输入正确的手机号");
                }
            }
        });
        bindPhoneDialog.setDialogTitle("绑定手机");
        bindPhoneDialog.show();
        // Closing the dialog removes pending countdown ticks, so countdownHandler stops updating a
        // button that is no longer shown.
        bindPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countdownHandler.removeMessages(0);
            }
        });
    }

    /**
     * Seconds left before another code can be requested. sendVerifyCode resets it to 60 on
     * success, and countdownHandler decrements it once per tick.
     */
    private int countdown = 60;

    public void sendVerifyCode(String phone) {
        // Disabled before the request is sent, so repeated taps cannot send duplicate SMS requests
        // while one is in flight. It is enabled again on failure or when the countdown reaches 0.
        getCodeButton.setClickable(false);
        SmsRequest request = new SmsRequest();
        request.phone = phone;
        request.template = "1";
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String content) {
                dismissProgressDialog();
                SmsResponse r = new SmsResponse();
                r.parse(content);
                if (r.success) {
                    countdown = 60;
                    showToast("获取完成，请将验证码输入对话框");
                    // Starts the ticking: updateCountdown shows 60, then schedules a message one
                    // second later that lowers it to 59, and so on until 0.
                    updateCountdown();
                } else {
                    getCodeButton.setClickable(true);
                    showToast(r.message);
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    /**
     * Each message lowers countdown by one and redraws the button; updateCountdown schedules the
     * next message.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdown--;
            updateCountdown();
        }
    };

    /**
     * At 0 or below, any pending tick is cancelled and the button is restored. Otherwise the
     * remaining seconds are shown and exactly one tick is queued 1000 ms ahead, removing any
     * earlier one first so overlapping calls cannot speed up the countdown.
     */
    private void updateCountdown() {
        if (countdown <= 0) {
            countdownHandler.removeMessages(0);
            getCodeButton.setClickable(true);
            getCodeButton.setText(Html.fromHtml("获取验证码"));
        } else {
            getCodeButton.setText(Html.fromHtml("<font color='#b68e4e'>" + countdown + "</font>秒后重新获取"));
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Sends the phone and verification code with the current user id and token as a LoginRequest.
     * On success the dialog closes and the number is stored both in memory and in the saved
     * profile.
     */
    public void bindPhone(final String phone, final String verifyCode) {
        LoginRequest request = new LoginRequest();
        request.userPhone = phone;
        request.userCode = verifyCode;
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        SocketTask task = new SocketTask(request, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                LoginResponse r = new LoginResponse();
                r.parse(result);
                dismissProgressDialog();
                if (r.success) {
                    bindPhoneDialog.dismiss();
                    UserManager.getInstance().getInfo().phone = phone;
                    // The profile is loaded before phone is set and saved, so its other saved
                    // fields are written back unchanged.
                    UserProfile up = new UserProfile();
                    up.load(ActivitySet.this);
                    up.phone = phone;
                    up.save(ActivitySet.this);
                    showToast("绑定完成.");
                } else {
                    // A server error code is mapped to text through Labels.resultMessages; if no
                    // text is found, a generic binding-failed toast is shown.
                    String content = Labels.getInstance().resultMessages.get(r.errorCode);
                    if (TextUtils.isEmpty(content)) {
                        content = "绑定失败,请从新绑定";
                    }
                    showToast(content);
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                showToast("绑定失败,请从新绑定");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

}
