/*
 * Callback that receives one String result.
 */
package com.veltalor.e7langapp.utils.myview;

public interface StringCallback {

    void onResult(String text);
}
