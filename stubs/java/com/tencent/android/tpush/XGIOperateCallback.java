// Stand-in for the Tencent XG push SDK: the callback of XGPushManager.registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /**
     * For registerPush, data is the device token (a String).
     */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
