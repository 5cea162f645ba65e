/*
 * Receives the rows UserInfoPresenter builds and the outcome of each save request.
 */
package com.veltalor.e7langapp.activity.changeinfo;

import java.util.List;

public interface UserInfoCallback {
    public void showItems(List<UserInfoItem> items);
    public void onSaveFinished(boolean success, String text);
}
