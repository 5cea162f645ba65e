/*
 * Receives AuthenticationApi results: an empty string for success, otherwise error text.
 */
package com.veltalor.e7langapp.activity.authentication_phone;

public interface AuthenticationListener
{
    public void onSubmitResult(String errorMessage);

    public void onCodeResult(String errorMessage);
}
