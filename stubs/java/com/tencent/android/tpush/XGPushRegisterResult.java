// Stand-in for the Tencent XG push SDK: the register result handed to onRegisterResult.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
