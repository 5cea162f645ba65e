/*
 * Interface with no methods, implemented by IdCardPresenter and held by IdCardModel.
 */
package com.veltalor.e7langapp.activity.change_okami_info;

public interface IdCardCallback {
}
