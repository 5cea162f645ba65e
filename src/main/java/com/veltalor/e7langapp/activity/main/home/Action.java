/*
 * Single no-argument callback; HostImpl keeps the one passed to its constructor.
 */
package com.veltalor.e7langapp.activity.main.home;

public interface Action {
    void run();
}
