/*
 * Callbacks that OrderPresenter uses to hand order lists and messages to the screen.
 */
package com.veltalor.e7langapp.activity.okami_cutimg;

import java.util.List;

public interface OrderView {
    void onOrdersLoaded(int newCount, List<OkamiOrderItem> orders);

    void showMessage(String message);
}
