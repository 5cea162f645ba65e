/*
 * Lazily created singleton holding one Context. setContext stores the application context rather
 * than the one passed in, so passing an Activity does not keep it alive. getContext returns null
 * until setContext has run.
 */
package com.veltalor.e7langapp.utils.config;

import android.content.Context;

/**
 * 保存应用的 Context，应用启动时设置
 */
public class AppContext {

    private static AppContext instance;
    private Context context;

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
