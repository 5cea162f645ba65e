/*
 * Reports whether a profile save succeeded, with the reply or error message.
 */
package com.veltalor.e7langapp.activity.perfect_info;

public interface SaveResultListener {

    void onSaveResult(boolean success, String message);
}
