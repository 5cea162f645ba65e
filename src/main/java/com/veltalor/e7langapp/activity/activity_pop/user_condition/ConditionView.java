/*
 * Callback the presenter uses to hand the condition rows to the screen that shows them.
 */
package com.veltalor.e7langapp.activity.activity_pop.user_condition;

import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.List;

public interface ConditionView {

    void showConditions(List<PageInfo> options);

}
