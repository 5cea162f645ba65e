/*
 * Callbacks through which LoginPresenter reports login and SMS-code outcomes to the screen.
 */
package com.veltalor.e7langapp.activity.login;

public interface LoginView {
    void onLoginResult(boolean codeLogin);

    void onLoginFailure(String message);

    void onCodeResult(String message);
    void onLoginCancelled();
}
