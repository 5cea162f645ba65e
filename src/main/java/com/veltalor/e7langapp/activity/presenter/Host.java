/*
 * Empty marker type that Controller implements and HostBinder refers to.
 */
package com.veltalor.e7langapp.activity.presenter;

public interface Host {

}
