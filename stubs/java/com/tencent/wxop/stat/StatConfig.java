// Stand-in for Tencent MTA stats: nothing is reported; the custom user id is kept.
package com.tencent.wxop.stat;

import android.content.Context;

public class StatConfig {

    private static String customUserId;

    public static void setCustomUserId(Context context, String userId) {
        customUserId = userId;
    }

    public static String getCustomUserId(Context context) {
        return customUserId;
    }
}
