/*
 * Holds the Host given to its constructor and has no other state or behavior.
 */
package com.veltalor.e7langapp.activity.main.home;

public class HostHelper {

    private Host host;

    public HostHelper(Host host) {
        this.host = host;
    }
}
