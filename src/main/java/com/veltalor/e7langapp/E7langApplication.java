package com.veltalor.e7langapp;

import android.app.Application;

import com.veltalor.e7langapp.lifecycle.AppLifecycleCallbacks;
import com.veltalor.e7langapp.utils.config.AppContext;

public class E7langApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().setContext(this);
        registerActivityLifecycleCallbacks(AppLifecycleCallbacks.getInstance());
    }
}
