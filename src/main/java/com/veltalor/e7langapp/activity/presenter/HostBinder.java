/*
 * Keeps the Host passed in at construction; it has no other members.
 */
package com.veltalor.e7langapp.activity.presenter;

public class HostBinder {

    private Host host;
    public HostBinder(Host host) {
        this.host = host;
    }

}
