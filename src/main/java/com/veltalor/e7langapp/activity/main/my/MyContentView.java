/*
 * Callbacks a view provides to show a message and a list of menu items.
 */
package com.veltalor.e7langapp.activity.main.my;

import java.util.List;

public interface MyContentView {

    void showMessage(String msg);

    void showItems(List<MyContentItem> items);
}
