package com.weibo.sdk.android;

/**
 * Receives auth failures: WebView load errors and failed thirdLogin calls.
 */
public interface AuthListener {
	void onError(DialogError error);
}
