/*
 * Screen side of the flow; the controller forwards API result strings, empty meaning success.
 */
package com.veltalor.e7langapp.activity.authentication_phone;

public interface AuthenticationView
{

    public void showSubmitResult(String errorMessage);

    public void showCodeResult(String errorMessage);

}
