/*
 * Callbacks through which WithdrawPresenter reports wallet data, withdrawal results and bind
 * results back to the screen that implements them.
 */
package com.veltalor.e7langapp.activity.with_drawals;

import com.veltalor.e7langapp.utils.net.wallet.WalletResponse;

/**
 * view层声明
 */

public interface WithdrawView
{
    void onWalletLoaded(WalletResponse response);

    void onBindSuccess(String response);

    void onError(String error);

    void onWithdrawSuccess(String message);

    // 绑定手机号或支付宝失败
    void onBindError(String message);

    void dismissBindDialog(); // 绑定成功关闭弹窗
}
