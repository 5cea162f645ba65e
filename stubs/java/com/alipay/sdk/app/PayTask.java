// Stand-in for the Alipay SDK's PayTask: no payment is ever made. payV2 answers resultStatus
// "6001" (the user cancelled) unless a test has set another status with setTestResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static String testResultStatus = null;

    public PayTask(Activity activity) {
    }

    /**
     * Test-only (the app never calls it): the resultStatus later payV2 calls answer, e.g.
     * "9000" for paid; null goes back to "6001" (cancelled). Reset it after the test.
     */
    public static synchronized void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * orderInfo and showLoading are ignored and nothing blocks, whereas the real payV2 sends the
     * order and waits while the user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = testResultStatus != null ? testResultStatus : CANCELLED;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }
}
