// Stand-in for the Bridetra platform SDK's SDK configuration (outside code that does not ship with this project).
package com.bridetra.platform.config;

import com.bridetra.platform.BridetraSdk;

public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private boolean autoLoginEnabled;

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public String getCommonParams() {
        return "appid=" + BridetraSdk.getInstance().getAppId() + "&appkey=" + BridetraSdk.getInstance().getAppKey();
    }
}
