/*
 * Presenter for the withdrawal screen. Each request method fills a request with the current user
 * id and token from UserManager, runs it as a SocketTask on SocketExecutor's executor and parses
 * the reply into the matching response type. Results go back through WithdrawView: onWalletLoaded,
 * onWithdrawSuccess, onBindSuccess or dismissBindDialog on success, and onError or onBindError
 * otherwise. Server error codes are turned into text through Labels.resultMessages. withdrawAmount
 * is the only state kept between calls: the activity sets it with setWithdrawAmount, and
 * applyWithdraw reads it later.
 */
package com.veltalor.e7langapp.activity.with_drawals;

import android.content.Context;
import android.text.TextUtils;

import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.callback.ResponseCallback;
import com.veltalor.e7langapp.utils.protocol.withdraw.WithdrawRequest;
import com.veltalor.e7langapp.utils.protocol.withdraw.WithdrawResponse;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.net.account.AccountRequest;
import com.veltalor.e7langapp.utils.net.account.AccountResponse;
import com.veltalor.e7langapp.utils.net.login.LoginRequest;
import com.veltalor.e7langapp.utils.net.login.LoginResponse;
import com.veltalor.e7langapp.utils.net.wallet.WalletRequest;
import com.veltalor.e7langapp.utils.net.wallet.WalletResponse;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user.UserProfile;

/**
 * 业务逻辑的实现
 */

public class WithdrawPresenter implements WithdrawContract
{
    /**
     * Set by the activity after its checks pass. applyWithdraw sends it, and onWithdrawSuccess
     * reads it back through getWithdrawAmount. It stays 0 until set.
     */
    private double withdrawAmount;
    private WithdrawView view;
    private Context context;
    private ContractHolder holder;

    public WithdrawPresenter(Context context, WithdrawView view)
    {
        this.view = view;
        this.context = context;
        // The holder receives this presenter as its WithdrawContract.
        holder = new ContractHolder(this);
    }

    /**
     * 业务逻辑 加载提现界面信息
     */
    public void loadWithdrawInfo()
    {
        // Every request carries userId and userToken from UserManager and runs on the
        // SocketExecutor pool. A success goes to onWalletLoaded, a failed result or network error
        // to onError.
        WalletRequest walletRequest = new WalletRequest();
        walletRequest.userId = UserManager.getInstance().getUserId();
        walletRequest.userToken = UserManager.getInstance().getUserToken();
        SocketTask socketTask = new SocketTask(walletRequest, new ResponseCallback()
        {
            @Override public void onSuccess(String result)
            {
                WalletResponse walletResponse = new WalletResponse();
                walletResponse.parse(result);
                if(walletResponse.success)
                {
                    view.onWalletLoaded(walletResponse);
                }
                else
                {
                    // Passes on whatever text the lookup returns for the error code.
                    view.onError(Labels.getInstance().resultMessages.get(walletResponse.errorCode));
                }
            }

            @Override public void onError(String error)
            {
                // A network failure shows a fixed text rather than the error string that was
                // received.
                view.onError("获取失败");
            }
        });

        SocketExecutor.getInstance().getExecutor().execute(socketTask);
    }

    public void setWithdrawAmount(double withdrawAmount)
    {
        this.withdrawAmount = withdrawAmount;
    }

    public double getWithdrawAmount()
    {
        return withdrawAmount;
    }

    /**
     * 申请提现
     */
    public void applyWithdraw()
    {
        WithdrawRequest withdrawRequest = new WithdrawRequest();
        withdrawRequest.userId = UserManager.getInstance().getUserId();
        withdrawRequest.userToken = UserManager.getInstance().getUserToken();
        // Sends the value stored last, so setWithdrawAmount has to be called before this method.
        withdrawRequest.withdrawAmount = withdrawAmount;
        SocketTask socketTask = new SocketTask(withdrawRequest, new ResponseCallback()
        {
            @Override public void onSuccess(String result)
            {
                WithdrawResponse withdrawResponse = new WithdrawResponse();
                withdrawResponse.parse(result);
                if(withdrawResponse.success)
                {
                    view.onWithdrawSuccess("申请完成，等待审核");
                }
                else
                {
                    view.onError(Labels.getInstance().resultMessages.get(withdrawResponse.errorCode));
                }
            }

            @Override public void onError(String error)
            {
                view.onError("申请失败");
            }
        });

        SocketExecutor.getInstance().getExecutor().execute(socketTask);
    }

    /**
     * 绑定手机
     */
    public void bindPhone(final String phone, String code)
    {
        // Binds the phone through a LoginRequest carrying the phone, the code and the current
        // user id and token.
        LoginRequest request = new LoginRequest();
        request.userPhone = phone;
        request.userCode = code;
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        SocketTask socketTask = new SocketTask(request, new ResponseCallback()
        {
            @Override public void onSuccess(String result)
            {
                LoginResponse response = new LoginResponse();
                response.parse(result);
                if(response.success)
                {
                    // On success, the new phone is stored both in the UserManager info and in the
                    // UserProfile saved through the context. The activity's withdraw check reads
                    // the phone from UserManager.
                    UserManager.getInstance().getInfo().phone = phone;
                    UserProfile profile = new UserProfile();
                    profile.load(context);
                    profile.phone = phone;
                    profile.save(context);
                    // 关闭绑定弹窗
                    view.dismissBindDialog();
                }
                else
                {
                    // If the lookup returns nothing for the error code, a fixed failure text is
                    // used instead, so onBindError always receives non-empty text on this path.
                    String message = Labels.getInstance().resultMessages.get(response.errorCode);
                    if(TextUtils.isEmpty(message))
                    {
                        message = "绑定失败,请从新绑定";
                    }
                    view.onBindError(message);
                }
            }

            @Override public void onError(String error)
            {
                view.onBindError("绑定失败,请从新绑定");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(socketTask);
    }

    /**
     * 绑定支付宝
     */
    public void bindAlipay(String phoneCode, String aliAccount, final String aliName)
    {
        // The SMS code is checked against the phone already stored in UserManager, not a number
        // typed in the dialog. Success leads to onBindSuccess, which continues a withdrawal
        // that asked for the bind.
        AccountRequest request = new AccountRequest();
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();
        request.userPhone = UserManager.getInstance().getInfo().phone; // 手机号
        request.userCode = phoneCode;
        request.aliAccount = aliAccount;
        request.realName = aliName;

        SocketTask socketTask = new SocketTask(request, new ResponseCallback()
        {
            @Override public void onSuccess(String result)
            {
                AccountResponse response = new AccountResponse();
                response.parse(result);
                if(response.success)
                {
                    // onBindSuccess uses the account saved in the activity, not anything from this
                    // response.
                    view.onBindSuccess("绑定成功");
                }
                else
                {
                    String message = Labels.getInstance().resultMessages.get(response.errorCode);
                    if(TextUtils.isEmpty(message))
                    {
                        message = "绑定失败,请从新绑定";
                    }
                    view.onBindError(message);
                }
            }

            @Override public void onError(String error)
            {
                view.onBindError("绑定失败,请从新绑定");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(socketTask);
    }
}
