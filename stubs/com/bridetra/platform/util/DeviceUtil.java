// Stand-in for the Bridetra platform SDK's device information helper (outside code that does not ship with this project).
package com.bridetra.platform.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.bridetra.platform.BridetraSdk;

public final class DeviceUtil {
    private static TelephonyManager telephony() {
        Context context = BridetraSdk.getInstance().getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" other or unknown
    public static String getOperator() {
        TelephonyManager tm = telephony();
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return "0";
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
            return "1";
        }
        if (op.equals("46001")) {
            return "2";
        }
        if (op.equals("46003")) {
            return "3";
        }
        return "0";
    }

    public static boolean canSendSms() {
        TelephonyManager tm = telephony();
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getMetaData(String key) {
        Context context = BridetraSdk.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
