// Stand-in for the Landario usage-statistics SDK's event tracker (records nothing here) (outside code that does not ship with this project).
package com.landario.sdk.tongji;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public final class TongjiTracker {
    private static TongjiTracker instance;

    public static synchronized TongjiTracker getInstance(Context context) {
        if (instance == null) {
            instance = new TongjiTracker();
        }
        return instance;
    }

    public void trackClick(String xaid, String user, String userId, String alias, Activity activity, String event, Map values) {
    }

    public void trackStart(String xaid, String user, String userId, String alias, Activity activity, Map values) {
    }

    public void trackStop(String xaid, String user, String userId, String alias, Activity activity, Map values) {
    }

    public void flush() {
    }
}
