// Stand-in for the Bridetra platform SDK's entry point singleton (outside code that does not ship with this project).
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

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
