// Stand-in for the Weibo Android SDK's app configuration (outside code that does not ship with this project).
package com.weibo.sdk.android;

public final class WeiboConfig {
    public static String redirectUrl = "https://api.example/weibo/callback";
}
