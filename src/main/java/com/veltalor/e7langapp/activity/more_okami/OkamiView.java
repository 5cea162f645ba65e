/*
 * What the presenter needs from a screen: a way to show the list.
 */
package com.veltalor.e7langapp.activity.more_okami;

import java.util.List;

public interface OkamiView {

    void showOkamiList(List<OkamiItem> items);

}
