// Stand-in for the Tencent XG push SDK: its configuration; only the debug flag is kept.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private static boolean debug = false;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    static boolean isDebug() {
        return debug;
    }
}
