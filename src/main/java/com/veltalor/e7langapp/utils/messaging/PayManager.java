/*
 * Starts Alipay and WeChat payments on the shared SocketExecutor and relays the Alipay outcome to
 * one PayListener. payAlipay runs payV2 on an executor thread, maps resultStatus to message 0 or
 * 1, and posts it to handler, which then calls onSuccess or onFailure. payWechat only sends a
 * PayReq through the WeChat API and posts nothing, so the listener never hears of its outcome.
 */
package com.veltalor.e7langapp.utils.messaging;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayManager {

    public static PayManager getInstance(){
        if(instance == null){
            instance = new PayManager();
        }
        return instance;
    }

    private static PayManager instance;

    private PayListener listener;
    private IWXAPI wxApi;


    private PayManager(){

    }

    public void setPayListener(PayListener listener){
        this.listener = listener;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, which
     * is the first caller of getInstance, so listener calls run on that thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == 0){
                if(listener != null)listener.onSuccess();
            }else if(msg.what == 1){
                if(listener != null)listener.onFailure();
            }
        }

    };


    /**
     * 支付宝支付
     * @param orderInfo
     * @param activity
     */
    public void payAlipay(final String orderInfo,final Activity activity){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);

                // payV2 blocks until the payment flow ends, which is why it runs on an executor
                // thread.
                Map<String, String> result = alipay.payV2(orderInfo,true);
                Log.i("dev","支付宝返回 Str=" + result.toString());
                Log.i("dev","支付宝返回 state=" + result.get("resultStatus"));

                String state = result.get("resultStatus");
                // Only "9000" means success; "4000" and every other status send 1, so the listener
                // cannot tell them apart. A missing resultStatus leaves state null, and equals
                // then throws.
                if(state.equals("9000")){      //支付成功
                    handler.sendEmptyMessage(0);
                }else if(state.equals("4000")){ //订单支付失败
                    handler.sendEmptyMessage(1);
                }else{  //支付错误
                    handler.sendEmptyMessage(1);
                }
            }
        };

        SocketExecutor.getInstance().getExecutor().execute(payRunnable);
    }

    /**
     * 微信支付
     * @param activity
     */
    public void payWechat(Activity activity){
        wxApi = WXAPIFactory.createWXAPI(activity,"your_wechat_app_id");

        Runnable run = new Runnable() {
            @Override
            public void run() {

                PayReq request = new PayReq();
                request.appId = "your_wechat_app_id";
                request.partnerId = "partnerid";
                request.prepayId= "prepayid";
                request.nonceStr= "noncestr";
                request.timeStamp= "timestamp";
                request.packageValue = "package";
                request.sign= "sign";
                request.extData= "app data";
                wxApi.sendReq(request);

            }
        };

        SocketExecutor.getInstance().getExecutor().execute(run);
    }

    public String stripBom(String content) {
        if (content != null && content.startsWith("\ufeff")) {
            content = content.substring(1);
        }
        return content;
    }

    public interface PayListener{
        void onSuccess();
        void onFailure();
    }

}
