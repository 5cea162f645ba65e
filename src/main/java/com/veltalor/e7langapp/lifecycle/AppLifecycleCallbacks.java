/*
 * Tracks whether any activity is visible by counting starts minus stops across the whole app. The
 * shared instance must be registered as lifecycle callbacks before the first activity starts,
 * because every stop decrements the count. When one activity opens another, the new one starts
 * before the old one stops, so the count goes 1, 2, 1 and never touches zero during the switch.
 */
package com.veltalor.e7langapp.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 统计前台的 Activity 数，没有时应用在后台
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static AppLifecycleCallbacks instance;
    private int startedCount = 0;

    public static AppLifecycleCallbacks getInstance() {
        if (instance == null) {
            instance = new AppLifecycleCallbacks();
        }
        return instance;
    }

    public boolean isInBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
