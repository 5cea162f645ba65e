/*
 * Empty interface that Controller takes as its view and PresenterActivity implements.
 */
package com.veltalor.e7langapp.activity.presenter;

public interface ViewCallback {

}
