/*
 * Makes sure that repeated session failures open the login screen only once. redirectToLogin
 * starts ActivityLogin in a new task from the application context and sets a flag under the
 * instance lock. While that flag is set, later calls do nothing.
 */
package com.veltalor.e7langapp.utils.socket;

import android.content.Intent;

import com.veltalor.e7langapp.activity.login.ActivityLogin;
import com.veltalor.e7langapp.utils.config.AppContext;

public class SessionManager {

    private static SessionManager instance;
    private boolean redirecting = false;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    public void redirectToLogin() {
        synchronized (this) {
            if (!redirecting) {
                redirecting = true; // not necessary to start the intent again if we are already on redirecting
                Intent intent = new Intent(AppContext.getInstance().getContext(), ActivityLogin.class);
                // NEW_TASK is required because the activity is started from a context that is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().getContext().startActivity(intent);
            }
        }
    }

    /**
     * Until this is called with false, every redirectToLogin call is ignored.
     */
    public void setRedirecting(boolean redirecting) {
        this.redirecting = redirecting;
    }
}
