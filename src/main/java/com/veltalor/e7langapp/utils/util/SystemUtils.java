/*
 * Gathers unrelated Android helpers that call system services or the PackageManager directly:
 * reading the device id, matching phone numbers, launching or installing packages, listing
 * installed apps, formatting timestamps and requesting runtime permissions. The floating-window
 * flow is the only chained one. isFloatWindowAllowed checks the overlay op for two manufacturers
 * only, through checkFloatWindowPermission, isFloatWindowOpen and the reflective checkOp. When
 * that check returns false, a caller can show showFloatWindowDialog, whose confirm choice opens
 * openPermissionSettings and whose other choice finishes the activity. The static dialog field is
 * the only shared state, and each dialog shown replaces it.
 */
package com.veltalor.e7langapp.utils.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.myview.ConfirmDialog;
import com.veltalor.e7langapp.utils.myview.StringCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class SystemUtils {

    /**
     * AppInfo is a non-static inner class, so every instance needs an enclosing SystemUtils;
     * loadInstalledApps creates them from an instance method. The fields start with defaults, so
     * logInfo works even when some are never filled.
     */
    public class AppInfo {
        public String name = "";//应用名字
        public String packageName = "";//应用package
        public String versionName = "";//应用版本名字
        public int versionCode = 0;//应用版本code,主要用于比较
        public Drawable icon = null;//图标

        /**
         * Name and package are logged at info level, while version name and code are logged at
         * verbose level.
         */
        public void logInfo() {
            Log.i("app", "Name:" + name + " Package:" + packageName);
            Log.v("app", "Name:" + name + " versionName:"
                    + versionName);
            Log.v("app", "Name:" + name + " versionCode:"
                    + versionCode);
        }
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceId(Context context) {
        // getDeviceId needs READ_PHONE_STATE, so it is called only after the permission check
        // passes; otherwise the initial value is returned unchanged and logged.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String deviceId = "";
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager
                .PERMISSION_GRANTED) {
            deviceId = tm.getDeviceId();
        }
        Log.i("znh", "device id=" + deviceId);
        return deviceId;
    }

    /**
     * android 剪贴板的监听
     */
    public void listenClipboard(Context context) {
        final ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(new ClipboardManager
                .OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                clipboardManager.getPrimaryClip().getItemAt(0);
            }
        });
        /** 打印剪贴板内容 **/
        try {
            // getPrimaryClip can be null or hold no items, and any exception from reading it is
            // swallowed, so the logging never breaks the caller.
            Log.i("znh", "---------" + clipboardManager.getPrimaryClip().getItemAt(0).getText());
        } catch (Exception e) {
        }
    }


    /**
     * 判断是否是手机号,11位,开头数字为1
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // A match is 11 digits: a three-digit prefix plus eight digits. For example, "13812345678"
        // matches because "138" fits 13[0-9], while "15412345678" fails because the third digit
        // after 15 may be any digit except 4.
        String telRegex = "^((17[0-9])|(15[^4,\\D])|(14[0-9])|(13[0-9])|(16[0-9])|(18[0,0-9]))\\d{8}$";
        // The pattern is recompiled on every call; matches() then requires the whole string to
        // fit.
        Pattern pattern = Pattern.compile(telRegex);

        return pattern.matcher(phoneNumber).matches();
    }


    /**
     * 用固定的正则匹配固定的字符串，参数未被使用
     */
    public boolean testPattern(String regex) {

        Pattern pattern = Pattern.compile("#$%^&*(type:userId)*&^%$#");

        return pattern.matcher("baike.xsoftlab.net").find();
    }

    /**
     * 启动一个应用
     */
    public void launchApp(Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("packageName", "className");
        mainIntent.setComponent(cn);
        context.startActivity(mainIntent);
    }

    /**
     * 启动一个应用
     */
    public static void launchPackage(Context context, String pkgName) {
        PackageInfo packageinfo = null;
        try {
            // A missing package throws NameNotFoundException, which is logged and leaves
            // packageinfo null, so the method returns without starting anything.
            packageinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }
        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setPackage limits the launcher query to activities inside that one package.
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // Only the first match is used. When a package declares several launcher activities, the
        // choice follows the order returned by queryIntentActivities, and an empty result starts
        // nothing.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            // A new explicit intent is built with the resolved package and class names, so exactly
            // that activity is started.
            intent.setComponent(cn);
            context.startActivity(intent);
        }

    }

    /**
     * 遍历手机中安装的应用信息
     */
    public void loadInstalledApps(Context context) {
        ArrayList<AppInfo> applications = new ArrayList<AppInfo>();

        // Flag 0 asks for basic PackageInfo only. Labels and icons are then loaded per app, so the
        // work grows with every installed package.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        Log.i("app", "  size=" + packages.size());
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);

            AppInfo appInfo = new AppInfo();
            appInfo.name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            appInfo.packageName = packageInfo.packageName;
            appInfo.versionName = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.icon = packageInfo.applicationInfo.loadIcon(context
                    .getPackageManager());

            // Every app is added to applications, but only apps without FLAG_SYSTEM set in their
            // ApplicationInfo flags are logged.
            applications.add(appInfo);

            // 判断是否为系统应用程序
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // 非系统应用程序则打印其信息
                appInfo.logInfo();
            }
        }
    }

    /**
     * Opens a fixed web page through ACTION_VIEW; startActivity throws ActivityNotFoundException
     * if no installed app can view it.
     */
    public static void openDownloadPage(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://gamecenter.qq.com/pc_gamecenter/dest/html/detail/index.html?appid=APP_ID_PLACEHOLDER&adtag=mqqshare"));
        context.startActivity(intent);
    }

    public static void installApk(Context context, File file) {
        String fileName = file.getName();
        // A file whose name does not end in .apk, in any letter case, is silently ignored.
        if (fileName.toLowerCase().endsWith(".apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 on, handing a file URI to another app throws FileUriExposedException, so
            // a content URI from FileProvider is used instead. The authority string must match the
            // provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0 调用的方式
                Uri apkUrl = FileProvider.getUriForFile(context,"com.veltalor.e7langapp.fileProvider",file);
                // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //Granting Temporary Permissions to a URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUrl, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Below API 24 a plain file URI is still accepted, so no read grant is added.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }

    // 栈顶Activity不属于本应用时返回true
    public static boolean isAppInBackground(Context context) {
        boolean isBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single topmost task is requested. A null or empty list, or a null topActivity,
        // leaves the result false, which means the app is treated as foreground.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName activity = runningTaskInfos.get(0).topActivity;
            if (activity != null && !activity.getPackageName().equals(context.getPackageName())) {
                isBackground = true;
            }
        }

        return isBackground;
    }

    // 将秒级的Unix时间戳转化为yyyy/MM/dd格式字符串
    public static String formatDate(long timeStamp) {
        String nowDate = "";
        try {
            // Date takes milliseconds, so the seconds value is multiplied by 1000; for example, 90
            // becomes 90000 ms.
            Date date = new Date(timeStamp * 1000);
            // A new formatter is created per call and uses the default locale and time zone, so no
            // SimpleDateFormat instance is shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            nowDate = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowDate;
    }

    /**
     * 判断app是否已安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true已安装，false未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Every installed package name is collected and then searched, instead of looking up the
        // single name. A null list leaves lpName empty, so the result is false.
        List<PackageInfo> lp = context.getPackageManager().getInstalledPackages(0);//获取已安装程序报名
        List<String> lpName = new ArrayList<>();
        if (lp != null) {
            for (int i = 0; i < lp.size(); i++) {
                lpName.add(lp.get(i).packageName);
            }
        }
        return lpName.contains(packageName);
    }

    /**
     * Kept static so the callback created in showFloatWindowDialog can reach the dialog it belongs
     * to; every call overwrites it with the newest dialog.
     */
    private static ConfirmDialog dialog;

    /**
     * Only devices whose Build.MANUFACTURER equals one of two exact, case-sensitive strings get a
     * real check; every other device returns true without asking the system.
     */
    public static boolean isFloatWindowAllowed(final Context context) {

        boolean isOpenFloatWindow = true;
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            Log.i("znh", "小米手机");
            isOpenFloatWindow = checkFloatWindowPermission(context);
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            Log.i("znh", "魅族手机");
            isOpenFloatWindow = checkFloatWindowPermission(context);
        } else {
            Log.i("znh", "其他手机");
        }
        return isOpenFloatWindow;
    }

    private static boolean checkFloatWindowPermission(Context context) {
        return isFloatWindowOpen(context);
    }


    public static void showFloatWindowDialog(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View diaLayout = inflater.inflate(R.layout.dialog_message, null);
        TextView dialogview = (TextView) diaLayout.findViewById(R.id.dialogmessage);
        // The wording defaults to one label, and only the second manufacturer branch swaps in
        // different text; the first branch sets the same text as the default.
        String permTypeStr = "“悬浮窗”权限";
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            permTypeStr = "“悬浮窗”权限";
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            permTypeStr = "“允许出现在其他应用上”权限";
        }

        String str = "请打开弹出" + permTypeStr + "开关，否则会影响应用中的使用效果，是否去打开？";
        dialogview.setText(str);
        // The confirm text passed here and the string checked in onResult are the same literal, so
        // keep them identical when editing. Any other result, including the cancel choice,
        // finishes the activity.
        dialog = new ConfirmDialog(activity, diaLayout, "去打开", "不要了", new StringCallback() {
            @Override
            public void onResult(String result) {
                // The dialog is dismissed first, so it is already gone when the settings screen
                // opens or the activity finishes.
                dialog.dismiss();
                if ("去打开".equals(result)) {
                    openPermissionSettings(activity);
                } else {
                    activity.finish();
                }
            }
        });
        if (dialog != null && !dialog.isShowing()) {
            dialog.setDialogTitle("提示");
            dialog.show();
        }
    }

    /**
     * 检查悬浮窗权限是否被是否允许
     * 需要API：19才可使用OP_SYSTEM_ALERT_WINDOW判断
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isFloatWindowOpen(Context context) {
        // 24 为悬浮窗权限对应的op
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? checkOp(context, 24) :
                ((context.getApplicationInfo().flags & 1 << 27) == 1 << 27);
    }

    /**
     * 反射查询是否有SYSTEM_ALERT_WINDOW权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        // This guard repeats the caller's version check, so if checkOp is called directly on an
        // older release it logs and returns false.
        if (version >= Build.VERSION_CODES.KITKAT) {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class.forName(object.getClass().getName());
                Class opsClass = object.getClass();
                // Reflection looks up checkOp(int, int, String) on the runtime class of the
                // app-ops service. getDeclaredMethod finds only methods declared on that exact
                // class, not inherited ones.
                Class<?>[] paramTypes = new Class[3];
                paramTypes[0] = Integer.TYPE;
                paramTypes[1] = Integer.TYPE;
                paramTypes[2] = String.class;
                Method method = opsClass.getDeclaredMethod("checkOp", paramTypes);
                Object[] args = new Object[3];
                args[0] = op;
                // Outside an incoming binder call, Binder.getCallingUid returns this process's own
                // uid, so the op is checked for this app.
                args[1] = Binder.getCallingUid();
                args[2] = context.getPackageName();
                // Unboxing assumes an Integer result. Any lookup, invocation or cast failure falls
                // into the catch, and the method returns false.
                int mode = (Integer) method.invoke(object, args);
                Log.i("399", " property: " + mode);
                // Only MODE_ALLOWED counts as granted; every other mode gives false.
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Log.i("399", "Below API 19 cannot invoke!");
        }
        return false;

    }

    /**
     * 打开悬浮窗的权限设置界面
     */
    private static void openPermissionSettings(final Activity activity) {
        try {
            // First tries a vendor permission-editor activity addressed by explicit package and
            // class names, passing this app's package as an extra.
            Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            miuiIntent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            miuiIntent.putExtra("extra_pkgname", activity.getPackageName());
            // Both branches use request code 11, so onActivityResult sees the same code whichever
            // screen opened.
            activity.startActivityForResult(miuiIntent, 11);
            Log.i("znh", "启动小米悬浮窗设置界面");
        } catch (ActivityNotFoundException e) {
            // 没有小米的权限编辑界面时打开应用详情设置
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Uri.fromParts builds a package-scheme URI, which ACTION_APPLICATION_DETAILS_SETTINGS
            // uses to open this app's own page.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, 11);
            Log.i("znh", "启动悬浮窗界面");
        }
    }

    /**
     * 6.0 统一权限管理
     */
    public static void requestPermissions(Activity activity) {
        // The array is passed whole to the request, so adding or removing an entry changes every
        // prompt raised from here.
        String[] permissions = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_APN_SETTINGS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.READ_LOGS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                "android.permission.BLUETOOTH"
        };
        // Before API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The loop only detects whether any permission is missing. At the first missing one it
            // requests the entire array with code 123 and stops, so the outcome arrives in the
            // activity's onRequestPermissionsResult under 123.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity,
                        permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions, 123);
                    break;
                }
            }
        }
    }
}
