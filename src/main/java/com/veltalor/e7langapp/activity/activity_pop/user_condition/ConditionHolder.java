/*
 * Keeps a reference to the Host passed at construction and exposes nothing else.
 */
package com.veltalor.e7langapp.activity.activity_pop.user_condition;

public class ConditionHolder {

    private Host host;
    public ConditionHolder(Host host) {
        this.host = host;
    }
}
