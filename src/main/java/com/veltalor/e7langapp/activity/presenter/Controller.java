/*
 * Presenter shell that keeps its view callback and creates a HostBinder that points back at
 * itself.
 */
package com.veltalor.e7langapp.activity.presenter;

public class Controller implements Host {

    public ViewCallback view;
    public HostBinder binder;

    public Controller(ViewCallback view){
        this.view = view;
        binder = new HostBinder(this);
    }

}
