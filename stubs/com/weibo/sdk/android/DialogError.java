// Stand-in for the Weibo Android SDK's auth dialog error (outside code that does not ship with this project).
package com.weibo.sdk.android;

public class DialogError extends Throwable {
    private final int errorCode;
    private final String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
