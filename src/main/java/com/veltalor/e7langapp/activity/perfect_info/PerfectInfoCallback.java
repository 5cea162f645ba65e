/*
 * Callback that reports whether a profile save succeeded, with a message.
 */
package com.veltalor.e7langapp.activity.perfect_info;

public interface PerfectInfoCallback {
    void onResult(boolean success, String message);
}
