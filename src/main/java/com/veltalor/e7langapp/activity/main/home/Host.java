/*
 * Marker type with no members; HostImpl implements it and HostHelper stores one.
 */
package com.veltalor.e7langapp.activity.main.home;

public interface Host {
}
