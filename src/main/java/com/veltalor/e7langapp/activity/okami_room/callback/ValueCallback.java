/*
 * Callback contract that delivers either a text item or an integer value.
 */
package com.veltalor.e7langapp.activity.okami_room.callback;

public interface ValueCallback {

    void onText(String item);

    void onValue(Integer value);
}
