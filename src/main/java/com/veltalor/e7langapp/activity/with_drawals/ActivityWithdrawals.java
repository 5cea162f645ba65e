/*
 * Withdrawal screen: it shows wallet totals, checks the amount the user types and submits it
 * through WithdrawPresenter, which reports back through the WithdrawView callbacks. onCreate shows
 * cached income from UserManager first; the presenter's wallet reply then replaces the labels and
 * sets balance, which the withdraw click checks against. A withdrawal needs a bound phone and a
 * shown Alipay account. If the account is missing, the account dialog and then the SMS verify
 * dialog lead to bindAlipay, and onBindSuccess resumes the withdrawal. Both dialogs' code buttons
 * share getCodeButton and one Handler countdown, and verifyBoundPhone chooses which number
 * receives the code.
 */
package com.veltalor.e7langapp.activity.with_drawals;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.activity.bind_phone.ActivityBindPhone;
import com.veltalor.e7langapp.activity.with_drawals_detail.ActivityWithDrawalsDetail;
import com.veltalor.e7langapp.utils.api.sms.SmsRequest;
import com.veltalor.e7langapp.utils.api.sms.SmsResponse;
import com.veltalor.e7langapp.utils.util.SystemUtils;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.myview.ConfirmDialog;
import com.veltalor.e7langapp.utils.myview.StringCallback;
import com.veltalor.e7langapp.utils.net.wallet.WalletResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;

import java.text.DecimalFormat;

public class ActivityWithdrawals extends BaseTitleActivity implements View.OnClickListener, WithdrawView
{
    private CheckBox platformCheckBox;
    private TextView alipayAccountText;
    private TextView availableMoneyText;
    private EditText alipayAccountInput;
    private EditText alipayNameInput;
    private TextView ticketMoneyText;
    private TextView giftMoneyText;
    private TextView allMoneyText;
    private Button withdrawButton;
    private Button changeAccountButton;
    private Button detailButton;
    private EditText amountInput;
    private WithdrawPresenter presenter;
    private ConfirmDialog accountDialog;
    private ConfirmDialog verifyDialog;
    /**
     * Account and name typed in the account dialog are kept in fields because bindAlipay and,
     * later, onBindSuccess use them after the dialog has closed.
     */
    private String alipayAccount = "";
    private String alipayName;
    private EditText verifyCodeInput;
    /**
     * Chooses the number btnGetCode sends to: the stored phone while the verify dialog is in use,
     * the typed number while the bind-phone dialog is. Each dialog sets it when it opens.
     */
    private boolean verifyBoundPhone = true;
    /**
     * True when the bind was asked for by the withdraw button, so onBindSuccess goes on with that
     * withdrawal; false when the change-account button opened it.
     */
    private boolean withdrawAfterBind;
    /**
     * Points at the code button of whichever dialog was built last; sendVerifyCode and
     * updateCountdown act on it.
     */
    private Button getCodeButton;
    /**
     * ticketIncome plus giftIncome from the last wallet reply. It stays 0 until that reply
     * arrives, so a withdraw click before then is rejected by the balance check.
     */
    private double balance = 0; // 余额
    private ConfirmDialog bindPhoneDialog;
    private EditText bindPhoneInput;
    private EditText bindCodeInput;

    // 倒计时
    private int countdownSeconds = 60;
    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity. Each
     * message takes one second off the count and lets updateCountdown decide whether to queue the
     * next one.
     */
    private Handler countdownHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            countdownSeconds--;
            updateCountdown();
        }
    };

    /**
     * initViews must run first, because initData and initListeners use the views it finds.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitleText("提现");
        setContentView(R.layout.activity_with_drawals);
        initViews(); // 初始化控件
        initData();
        initListeners();
    }

    private void initViews()
    {
        platformCheckBox = (CheckBox) findViewById(R.id.checkPlathform);
        alipayAccountText = (TextView) findViewById(R.id.textZFBNum);
        allMoneyText = (TextView) findViewById(R.id.textAllMoney);
        giftMoneyText = (TextView) findViewById(R.id.textGiftMoney);
        ticketMoneyText = (TextView) findViewById(R.id.textTicketMoney);
        availableMoneyText = (TextView) findViewById(R.id.canWidthMoney);
        amountInput = (EditText) findViewById(R.id.howMuchMoney);
        withdrawButton = (Button) findViewById(R.id.btnWidthMoney); // 提交提现
        changeAccountButton = (Button) findViewById(R.id.changeZFBNum);
        detailButton = (Button) findViewById(R.id.btn_detail);
    }

    private void initListeners()
    {
        platformCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            }
        });
        withdrawButton.setOnClickListener(this); // 提现
        changeAccountButton.setOnClickListener(this); // 更换支付宝账号
        detailButton.setOnClickListener(this); // 明细
    }

    /**
     * Shows cached values from UserManager right away, then asks the server for the wallet.
     * onWalletLoaded overwrites these labels with formatted values when the answer arrives.
     */
    private void initData()
    {
        allMoneyText.setText("0");
        giftMoneyText.setText("" + UserManager.getInstance().getInfo().giftIncome);
        ticketMoneyText.setText("" + UserManager.getInstance().getInfo().ticketIncome);

        // 初始化可提现金额
        double availableMoney = UserManager.getInstance().getInfo().ticketIncome + UserManager.getInstance().getInfo().giftIncome - 20.00;

        if(availableMoney > 0)
            availableMoneyText.setText(availableMoney + "");
        else
            availableMoneyText.setText("0.00");

        // The activity is both the Context and the WithdrawView that the presenter reports to.
        presenter = new WithdrawPresenter(this, this);
        // Closed again in onWalletLoaded or onError.
        showProgressDialog();
        presenter.loadWithdrawInfo();
    }

    /**
     * Builds a new dialog on each call, so the input fields always refer to the current dialog's
     * views. Only a non-empty account and name move on to the verify dialog; otherwise a toast is
     * shown and this code does not dismiss the dialog.
     */
    private void showAccountDialog()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_with_where, null);
        alipayNameInput = (EditText) view.findViewById(R.id.userZFBName);
        alipayAccountInput = (EditText) view.findViewById(R.id.userZFBNum);
        accountDialog = new ConfirmDialog(this, view, "提交", new StringCallback()
        {
            @Override public void onResult(String result)
            {
                // Acts only when the result matches the label given to this dialog.
                if(result.equals("提交"))
                {
                    alipayAccount = alipayAccountInput.getText().toString().trim();
                    alipayName = alipayNameInput.getText().toString().trim();

                    if(TextUtils.isEmpty(alipayAccount))
                    {
                        showToast("账号不能为空");
                    }
                    else if(TextUtils.isEmpty(alipayName))
                    {
                        showToast("姓名不能为空");
                    }
                    else
                    {
                        // 验证手机号
                        accountDialog.dismiss();
                        showVerifyDialog();
                    }
                }
            }
        });
        accountDialog.setDialogTitle("支付宝提现账号");
        accountDialog.show();
    }

    /**
     * Shows the stored phone number and asks for an SMS code. Confirming closes the dialog, opens
     * the progress dialog and passes the code, together with the saved account and name, to
     * bindAlipay.
     */
    private void showVerifyDialog()
    {
        // Set here so a code request from this dialog goes to the stored phone number.
        verifyBoundPhone = true;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_zfb_verification, null);
        TextView phoneView = (TextView) view.findViewById(R.id.phone);
        verifyCodeInput = (EditText) view.findViewById(R.id.phoneCode);
        phoneView.setText(UserManager.getInstance().getInfo().phone);
        getCodeButton = (Button) view.findViewById(R.id.btnGetCode);
        // Taps reach onClick under the btnGetCode case.
        getCodeButton.setOnClickListener(this);

        verifyDialog = new ConfirmDialog(this, view, "确认", new StringCallback()
        {
            @Override public void onResult(String result)
            {
                if(result.equals("确认"))
                {
                    verifyDialog.dismiss();
                    showProgressDialog();
                    String code = verifyCodeInput.getText().toString().trim();
                    presenter.bindAlipay(code, alipayAccount, alipayName);
                }
            }
        });
        verifyDialog.setDialogTitle("验证手机号");
        verifyDialog.show();
    }

    /**
     * After a bind that the withdraw button asked for, the withdrawal continues without another
     * tap, with the amount that click stored. A bind from the change-account button only shows
     * the new account.
     */
    @Override public void onBindSuccess(String message)
    {
        dismissProgressDialog();
        showAccount(alipayAccount);

        // 继续提交提现申请
        if(withdrawAfterBind)
        {
            showProgressDialog();
            presenter.applyWithdraw();
        }
    }

    @Override public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.changeZFBNum:
                withdrawAfterBind = false;
                showAccountDialog();
                break;

            case R.id.btnWidthMoney:
                // parseDouble throws NumberFormatException for text that is not a number, and the
                // catch turns that into a toast. The returns inside the try leave onClick before
                // the phone and account checks below.
                try
                {
                    String amountString = amountInput.getText().toString().trim();
                    if(TextUtils.isEmpty(amountString))
                    {
                        showToast("请输入金额");
                        return;
                    }
                    double amount = Double.parseDouble(amountString);

                    // Amounts under 100 are rejected: 99.5 stops here, while 100 passes.
                    if(Double.compare(amount, 100) < 0)
                    {
                        showToast("请输入大于最小提现金额100元");
                        return;
                    }

                    // 可提现金额
                    if(balance > 20)
                    {
                        // The upper limit is balance minus 20. With balance 130, 110 passes and
                        // 120 is rejected. A balance of 20 or less rejects every amount.
                        if(Double.compare(balance - 20, amount) < 0)
                        {
                            showToast("请输入小于可提现的金额");
                            return;
                        }
                        // Stored before the phone and account checks, so a withdrawal that first
                        // goes through the bind dialogs still sends this amount from
                        // onBindSuccess.
                        presenter.setWithdrawAmount(amount);
                    }
                    else
                    {
                        showToast("请输入小于可提现的金额");
                        return;
                    }
                }
                catch(Exception e)
                {
                    showToast("请输入正确的金额");
                    return;
                }

                // 检查用户是否绑定了手机号
                if(TextUtils.isEmpty(UserManager.getInstance().getInfo().phone))
                {
                    // Opens the separate bind-phone screen and returns; this method does not
                    // continue the withdrawal afterwards.
                    startActivity(new Intent(this, ActivityBindPhone.class));
                    return;
                }

                // Within this class only showAccount writes this label, so empty text means no
                // account has been shown. Setting withdrawAfterBind makes onBindSuccess submit the
                // withdrawal once the bind succeeds.
                if(TextUtils.isEmpty(alipayAccountText.getText().toString().trim()))
                {
                    showToast("绑定支付宝");
                    withdrawAfterBind = true;
                    showAccountDialog();
                    return;
                }

                // 发起申请
                showProgressDialog();
                // Reached only after the amount, phone and account checks have all passed.
                presenter.applyWithdraw();
                break;

            case R.id.btn_detail:
                startActivity(new Intent(this, ActivityWithDrawalsDetail.class));
                break;

            // Reads the number from the dialog that last set verifyBoundPhone. An empty or invalid
            // number only shows a toast, and no code is requested.
            case R.id.btnGetCode:
                String phoneNum;
                if(verifyBoundPhone) // 验证已绑定的手机号
                {
                    phoneNum = UserManager.getInstance().getInfo().phone;
                }
                else
                {
                    phoneNum = bindPhoneInput.getText().toString().trim();
                }
                if(TextUtils.isEmpty(phoneNum) || !SystemUtils.isPhoneNumber(phoneNum))
                {
                    showToast("请输入正确的手机号");
                    return;
                }
                sendVerifyCode(phoneNum);
                break;

            default:
                break;
        }
    }

    /**
     * The total-withdrawn label is allTicketWithdraw plus allGiftWithdraw, and the income labels
     * show the all-time totals. balance, in contrast, uses the current ticketIncome and
     * giftIncome.
     */
    @Override public void onWalletLoaded(WalletResponse response)
    {
        dismissProgressDialog();

        showAccount(response.aliAccount);

        // Always two decimals: 123.456 formats as 123.46, and 5 as 5.00.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        balance = response.ticketIncome + response.giftIncome;

        allMoneyText.setText(decimalFormat.format(response.allTicketWithdraw + response.allGiftWithdraw));
        giftMoneyText.setText(decimalFormat.format(response.allGiftIncome));
        ticketMoneyText.setText(decimalFormat.format(response.allTicketIncome));
        // Same rule as the withdraw check: balance 180 shows 160.00, and balance 15 shows 0.00.
        if(balance > 20)
        {
            availableMoneyText.setText("" + decimalFormat.format(balance - 20));
        }
        else
        {
            availableMoneyText.setText("0.00");
        }

        // 更新余额
        UserManager.getInstance().getInfo().giftIncome = response.giftIncome;
        UserManager.getInstance().getInfo().ticketIncome = response.ticketIncome;
    }

    /**
     * An empty account only hides the change button and leaves the account label as it was. A set
     * account is shown in parentheses, so abc becomes (abc), which the withdraw click then treats
     * as bound.
     */
    private void showAccount(String account)
    {
        if(TextUtils.isEmpty(account))
        {
            // 没有绑定账号
            changeAccountButton.setVisibility(View.GONE);
        }
        else
        {
            // 绑定了账号
            alipayAccountText.setText("(" + account + ")");
            changeAccountButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by wallet and withdraw failures; it closes the progress dialog that each of those
     * requests opened.
     */
    @Override public void onError(String errorInfo)
    {
        dismissProgressDialog();
        showToast(errorInfo);
    }

    @Override public void onWithdrawSuccess(String message)
    {
        dismissProgressDialog();

        // 调整可提现金额
        try
        {
            // Lowers the shown available amount by the submitted amount without reloading the
            // wallet: 160.00 minus 100 shows 60.0. If the label cannot be parsed, the stack trace
            // is printed, the label stays as it was, and the input is still cleared.
            double currentAmount = Double.parseDouble(availableMoneyText.getText().toString().trim());
            availableMoneyText.setText("" + (currentAmount - presenter.getWithdrawAmount()));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // 清空输入
        amountInput.setText("");
        showToast(message);
    }

    /**
     * Reports failures from both bindPhone and bindAlipay.
     */
    @Override public void onBindError(String errorInfo)
    {
        dismissProgressDialog();
        showToast(errorInfo);
    }

    /**
     * The null check covers the case where the bind-phone dialog was never built. The presenter
     * calls this after a phone bind succeeds.
     */
    @Override public void dismissBindDialog()
    {
        if(bindPhoneDialog != null && bindPhoneDialog.isShowing())
        {
            bindPhoneDialog.dismiss();
        }
    }

    // 弹出绑定手机号的小dialog
    private void showBindPhoneDialog()
    {
        // Makes btnGetCode read the number typed into this dialog.
        verifyBoundPhone = false;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_bind_phone, null);
        bindPhoneInput = (EditText) view.findViewById(R.id.phone);
        bindCodeInput = (EditText) view.findViewById(R.id.phoneCode);
        getCodeButton = (Button) view.findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        bindPhoneDialog = new ConfirmDialog(this, view, "确定绑定", new StringCallback()
        {
            @Override public void onResult(String result)
            {
                // Both fields are checked before the result is looked at, so any result with bad
                // input only shows a toast.
                String phone = bindPhoneInput.getText().toString().trim();
                String phoneCode = bindCodeInput.getText().toString().trim();
                if(TextUtils.isEmpty(phone) || !SystemUtils.isPhoneNumber(phone))
                {
                    showToast("请输入正确的手机号");
                    return;
                }

                if(TextUtils.isEmpty(phoneCode))
                {
                    showToast("请输入验证码");
                    return;
                }

                if("确定绑定".equals(result))
                {
                    presenter.bindPhone(phone, phoneCode);
                }
            }
        });
        bindPhoneDialog.setDialogTitle("绑定手机");
        bindPhoneDialog.show();

        // Removes the pending countdown message when the dialog closes, so the handler stops
        // updating a button that is no longer shown.
        bindPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override public void onDismiss(DialogInterface dialog)
            {
                countdownHandler.removeMessages(0);
            }
        });
    }

    // 发送验证码
    public void sendVerifyCode(final String phoneNumber)
    {
        // Made unclickable first so that repeated taps do not send more requests. On success it
        // stays unclickable through the countdown; on failure it becomes clickable again at once.
        getCodeButton.setClickable(false);
        SmsRequest smsRequest = new SmsRequest();
        smsRequest.phone = phoneNumber;
        smsRequest.template = "1";

        ApiRequestTask task = new ApiRequestTask(smsRequest, new ApiRequestTask.ResponseListener()
        {
            @Override public void onResponse(String result)
            {
                dismissProgressDialog();
                SmsResponse smsResponse = new SmsResponse();
                smsResponse.parse(result);
                if(smsResponse.success)
                {
                    // Restarts from 60 so that each successful request gets a full countdown.
                    countdownSeconds = 60;
                    showToast("获取完成，请将验证码输入对话框");
                    updateCountdown();
                }
                else
                {
                    getCodeButton.setClickable(true);
                    showToast(smsResponse.message);
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    /**
     * At zero or below, it removes pending messages and restores the button text. Otherwise it
     * shows the seconds left and queues a single message one second ahead, replacing any already
     * queued, so 60 reaches 0 after about 60 seconds.
     */
    private void updateCountdown()
    {
        if(countdownSeconds <= 0)
        {
            countdownHandler.removeMessages(0);
            getCodeButton.setClickable(true);
            getCodeButton.setText(Html.fromHtml("获取验证码"));
        }
        else
        {
            getCodeButton.setText(Html.fromHtml("<font color='#b68e4e'>" + countdownSeconds + "</font>秒后重新获取"));
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
