/*
 * ThirdPartyLogin calls one of these for each authorisation outcome: a filled request, an error
 * text, or a cancel.
 */
package com.veltalor.e7langapp.activity.login;

import com.veltalor.e7langapp.utils.user.ThirdPartyLoginRequest;

/**
 * 第三方授权结果
 */
public interface LoginCallback {
    void onSuccess(ThirdPartyLoginRequest request);

    void onError(String message);

    void onCancel();
}
