// Stand-in for the UnionPay payment SDK's log helper (outside code that does not ship with this project).
package com.unionpay.mpay.utils;

import android.util.Log;

public final class LogUtil {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
