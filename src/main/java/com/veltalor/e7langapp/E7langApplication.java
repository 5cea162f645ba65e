/*
 * Starts the whole process: it stores the application context, hooks activity lifecycle callbacks,
 * and prepares networking, the IM SDK and push before any activity runs.
 */
package com.veltalor.e7langapp;

import android.app.Application;

import com.veltalor.e7langapp.lifecycle.AppLifecycleCallbacks;
import com.veltalor.e7langapp.utils.config.AppContext;
import com.veltalor.e7langapp.utils.messaging.ImManager;
import com.veltalor.e7langapp.utils.messaging.PushManager;
import com.veltalor.e7langapp.utils.volley.VolleyManager;

public class E7langApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().setContext(this);
        registerActivityLifecycleCallbacks(AppLifecycleCallbacks.getInstance());
        VolleyManager.getInstance().setContext(this);
        // The IM SDK is initialised before its listeners are registered, and these two calls keep
        // that order.
        ImManager.getInstance().initSdk(this);
        ImManager.getInstance().registerListeners();
        PushManager.getInstance().register(this);
    }
}
