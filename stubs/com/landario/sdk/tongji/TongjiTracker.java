// Stand-in for the Landario usage-statistics SDK's event tracker: builds each hit and hands it to the library's ReportListener; the address is the setting landario.tongji.url (unset: no hit is sent).
package com.landario.sdk.tongji;

import android.app.Activity;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class TongjiTracker {
    private static TongjiTracker instance;
    private final ReportListener listener;

    private TongjiTracker(Context context) {
        listener = ReportListener.getInstance(context);
    }

    public static synchronized TongjiTracker getInstance(Context context) {
        if (instance == null) {
            instance = new TongjiTracker(context);
        }
        return instance;
    }

    public void trackClick(String xaid, String user, String userId, String alias, Activity activity, String event, Map values) {
        track(xaid, user, userId, alias, activity, event, values);
    }

    public void trackStart(String xaid, String user, String userId, String alias, Activity activity, Map values) {
        track(xaid, user, userId, alias, activity, "start", values);
    }

    public void trackStop(String xaid, String user, String userId, String alias, Activity activity, Map values) {
        track(xaid, user, userId, alias, activity, "stop", values);
    }

    public void flush() {
        listener.stopTracking();
    }

    private void track(String xaid, String user, String userId, String alias, Activity activity, String event, Map values) {
        String address = System.getProperty("landario.tongji.url");
        if (address == null) {
            return;
        }
        StringBuilder hit = new StringBuilder(address).append("?event=").append(encode(event)).append("&xaid=").append(encode(xaid))
                .append("&user=").append(encode(user)).append("&uid=").append(encode(userId)).append("&alias=").append(encode(alias))
                .append("&page=").append(encode(activity.getClass().getName()));
        for (Object entry : values.entrySet()) {
            Map.Entry value = (Map.Entry) entry;
            hit.append('&').append(encode(String.valueOf(value.getKey()))).append('=').append(encode(String.valueOf(value.getValue())));
        }
        listener.sendHit(hit.toString());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
