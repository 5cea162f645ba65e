/*
 * Service that shows a draggable launcher-icon bubble over other apps. onCreate adds the bubble as
 * a system alert window at the left edge, vertically centred. The touch listener moves it by a
 * third of each drag offset. A release within 40 px of the press stops this service, which removes
 * the bubble in onDestroy, and opens ActivityOkamiRoom in a new task. Status and navigation bar
 * heights are looked up once and cached, with dp fallbacks.
 */
package com.veltalor.e7langapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.okami_room.ActivityOkamiRoom;

/**
 * 使用了悬浮窗
 */
public class MainService extends Service {

    private WindowManager windowManager;     //悬浮窗
    private ImageView bubbleView;
    private WindowManager.LayoutParams bubbleParams;
    private RelativeLayout.LayoutParams layoutParams;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupBubble();
    }

    private void setupBubble() {

        //初始化布局

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new RelativeLayout.LayoutParams(new WindowManager.LayoutParams(-1, 256));
        // Square bubble sized from show_round, starting at x 0 and y minus the status bar height.
        // An alert window takes touches; it never takes key focus, and touches outside it go to
        // what lies behind.
        bubbleParams = new WindowManager.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.show_round),
                getResources().getDimensionPixelSize(R.dimen.show_round),
                0, -getStatusBarHeight(),
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With CENTER_VERTICAL, y is measured from the screen's vertical centre, so the starting y
        // of minus the status bar height raises the bubble by that much.
        bubbleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        bubbleView = new ImageView(this);
        setBubbleIcon();
        // A TYPE_SYSTEM_ALERT window needs the overlay permission, and addView fails without it.
        windowManager.addView(bubbleView, bubbleParams); //显示悬浮窗
        //初始化手势
        bubbleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:    //在边界之外
                        break;
                    case MotionEvent.ACTION_DOWN:        //在边界内按下

                        // Both coordinate sets are kept: view-relative for drag deltas in MOVE,
                        // screen-raw for tap detection in UP.
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();
                        Log.i("znh", "down x=" + downX + "   y=" + downY + "  ---" + 0.0F + "  ---" + 0.0F);
                        break;
                    case MotionEvent.ACTION_UP:

                        Log.i("znh", "down absx=" + Math.abs(0.0F - motionEvent.getRawX()) +
                                "   absy=" + Math.abs(0.0F - motionEvent.getRawY()) +
                                "\n down  x=" + downRawX
                                + "  down  y=" + downRawY + "\n up  x=" + motionEvent.getRawX() + "  up  y=" + motionEvent.getRawY());

                        // 按下与抬起位置接近时视为点击
                        if (Math.abs(downRawX - motionEvent.getRawX()) <= 40 && Math.abs(downRawY - motionEvent.getRawY()) <= 40) {
                            Intent stopIntent = new Intent(MainService.this, MainService.class);
                            // Stopping first runs onDestroy, which removes the bubble window
                            // before the room activity opens.
                            stopService(stopIntent);         //停止悬浮框服务

                            Intent roomIntent = new Intent(MainService.this, ActivityOkamiRoom.class);
                            roomIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(roomIntent);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        // The finger's offset inside the view shrinks as the window follows it.
                        // Example: an offset of 30 moves the bubble 10 px, and on the next event
                        // an offset of 20 moves it about 6 px.
                        float xInScreen = (x - downX)/3f;     //控制移动的比例
                        float yInScreen = (y - downY)/3f; //控制移动的比例

                        // The int cast drops fractions, so offsets under 3 px, such as 2/3 = 0.66,
                        // move nothing.
                        bubbleParams.x = (int) (xInScreen + bubbleParams.x);
                        bubbleParams.y = (int) (yInScreen + bubbleParams.y);

                        if (bubbleView != null) {
                            try {
                                windowManager.updateViewLayout(bubbleView, bubbleParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        default:
                        break;
                }
                // Every event is consumed, so the view keeps receiving the rest of the gesture
                // after DOWN.
                return true;
            }
        });
    }
    /**
     * Screen coordinates of the last press, compared against the release point in ACTION_UP.
     */
    private float downRawX;
    private float downRawY;
    private float downY = 0;
    private float downX = 0;

    private void setBubbleIcon() {

        bubbleView.setImageResource(R.mipmap.ic_launcher_round);
    }

    private int getScreenHeight(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screenHeight = 0;
        // Portrait adds twice the status and navigation bar heights to the metrics height;
        // landscape adds the status bar once.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight = outMetrics.heightPixels + getStatusBarHeight() * 2
                    + getNavigationBarHeight() * 2;
        } else {
            screenHeight = outMetrics.heightPixels + getStatusBarHeight() *1;
        }
        return screenHeight;
    }

    public static final int INITIAL_STATE = 0;
    public static final int INITIAL_OFFSET = 0;
    public static int currentState = 0;

    /**
     * -1 means the height has not been looked up yet; after the first call the cached value is
     * returned.
     */
    private int statusBarHeight = -1;
    private float statusBarFallbackDp = 25;
    private int navigationBarHeight = -1;
    private float navigationBarFallbackDp = 48;

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == -1) {
            // getIdentifier returns 0 when the system has no such dimension, which triggers the 25
            // dp fallback below.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            // 如果获取到了系统状态栏高度，则直接使用；否则，使用兜底值
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = dpToPx(statusBarFallbackDp);
            }
        }
        return statusBarHeight;
    }

    /**
     * 获取底部 navigationBar 的高度
     *
     * @return 底部 navigationBar 的高度
     */
    private int getNavigationBarHeight() {
        if (navigationBarHeight == -1) {
            int resourceID = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceID > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceID);
            } else {
                navigationBarHeight = dpToPx(navigationBarFallbackDp);
            }
        }
        return navigationBarHeight;
    }

    private int dpToPx(float dp) {
        // Example: at density 2.0, 25 dp gives 50 px; the cast truncates fractional pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除悬浮窗口
        if (bubbleView != null) {
            // Removes the same view added in setupBubble, so the overlay disappears when the
            // service stops.
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(bubbleView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request. The bubble was added once in onCreate, so repeated starts
        // only reset its image and add no second window.
        setBubbleIcon();
        return super.onStartCommand(intent, flags, startId);
    }

}
