/*
 * Title-bar activity that declares ViewCallback but adds no members of its own.
 */
package com.veltalor.e7langapp.activity.presenter;

import com.veltalor.e7langapp.activity.base.BaseTitleActivity;

public class PresenterActivity extends BaseTitleActivity implements ViewCallback {



}
