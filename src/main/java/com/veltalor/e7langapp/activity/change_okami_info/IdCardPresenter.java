/*
 * Links an IdCardView to a new IdCardModel, passing itself to the model as that model's callback.
 */
package com.veltalor.e7langapp.activity.change_okami_info;

public class IdCardPresenter implements IdCardCallback {
    public IdCardModel model;
    public IdCardView view;
    public IdCardPresenter(IdCardView view) {
        this.view = view;
        model = new IdCardModel(this);
    }
}
