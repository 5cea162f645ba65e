/*
 * Keeps the IdCardCallback it is built with, which IdCardPresenter supplies as itself.
 */
package com.veltalor.e7langapp.activity.change_okami_info;

public class IdCardModel {
    private IdCardCallback view;

    public IdCardModel(IdCardCallback view) {
        this.view = view;
    }

}
