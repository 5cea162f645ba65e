/*
 * A Host that stores the given Action and builds a HostHelper wrapping itself.
 */
package com.veltalor.e7langapp.activity.main.home;

public class HostImpl implements Host {

    private Action action;
    private HostHelper helper;

    public HostImpl(Action action) {
        this.action = action;
        helper = new HostHelper(this);
    }
}
