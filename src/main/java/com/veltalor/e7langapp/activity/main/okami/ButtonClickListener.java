/*
 * Declares a single callback that hands a result string to its implementer.
 */
package com.veltalor.e7langapp.activity.main.okami;

public interface ButtonClickListener {
    void showMessage(String result);
}
