/*
 * Interface with no methods, implemented by ActivityReflushIdCard and handed to IdCardPresenter.
 */
package com.veltalor.e7langapp.activity.change_okami_info;

public interface IdCardView {
}
