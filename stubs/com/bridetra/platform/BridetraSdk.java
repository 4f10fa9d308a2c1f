// Stand-in for the Bridetra platform SDK's entry point singleton (outside code that does not ship with this project).
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.bridetra.platform.json.JsonResultParser;
import com.bridetra.platform.net.RequestManager;
import com.bridetra.platform.result.SmsConfigResult;
import com.bridetra.platform.util.Prefs;

import org.json.JSONException;

public final class BridetraSdk {
    private static final BridetraSdk instance = new BridetraSdk();
    private final ViewController viewController = new ViewController();
    private Activity activity;
    private String appId;
    private String appKey;

    public static BridetraSdk getInstance() {
        return instance;
    }

    // The SDK's init, which the app calls with its activity and its platform app id and key.
    public void init(Activity activity, String appId, String appKey) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
        // the SMS quick register's settings, from the platform's SMS config read with the SDK's own parser
        try {
            SmsConfigResult sms = (SmsConfigResult) new JsonResultParser().parseSmsConfigResult(RequestManager.getInstance().smsConfig());
            Prefs prefs = Prefs.getInstance(activity);
            prefs.save("strategy", sms.getStrategy());
            prefs.save("cmcc", sms.getMobileNumber());
            prefs.save("cucc", sms.getUnicomNumber());
            prefs.save("ctcc", sms.getTelecomNumber());
            prefs.save("all", sms.getMobile9Number());
            prefs.save("format", sms.getSmsMsgFormat());
        } catch (JSONException e) {
            // an unreadable config leaves the SMS settings unset
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isLandscape() {
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public ViewController getViewController() {
        return viewController;
    }
}
