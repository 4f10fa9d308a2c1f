/*
 * Writes the token, its expiry in milliseconds and the uid into the "com_weibo_sdk_android"
 * SharedPreferences file. Each method commits its own edit synchronously, so the token and the uid
 * are stored in two separate writes.
 */
package com.weibo.sdk.android.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.AccessToken;

public class SessionStore {

	public static void saveToken(Context context, AccessToken token) {
		SharedPreferences settings = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("token", token.getToken());
		// Stores the absolute expiry time, so a value of 0 carries AccessToken's "no expiry"
		// meaning.
		editor.putLong("expiresTime", token.getExpiresAt());
		editor.commit();
	}
	
	public static void saveUid(Context context, String uid) {
		SharedPreferences settings = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uid", uid);
		editor.commit();
	}
}
