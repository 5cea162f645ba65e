/*
 * Callbacks through which ChangeInfoPresenter hands option lists and save results to the screen.
 */
package com.veltalor.e7langapp.activity.changeinfo;

import java.util.List;

public interface ChangeInfoView {
    void showItems(List<UserInfoItem> items);
    void showResult(boolean isSuccess,String message);
}
