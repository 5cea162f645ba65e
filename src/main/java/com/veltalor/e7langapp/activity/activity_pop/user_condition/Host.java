/*
 * Empty marker type that ConditionPresenter implements so ConditionHolder can keep a reference to
 * it.
 */
package com.veltalor.e7langapp.activity.activity_pop.user_condition;

public interface Host {
}
