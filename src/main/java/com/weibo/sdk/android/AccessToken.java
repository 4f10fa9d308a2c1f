/*
 * Holds an access token and the absolute time in milliseconds at which it expires.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class AccessToken {
	private String token = "";
	private String userId = ""; // 用户的id
	private long expiresAt = 0; // token过期时间；

	public AccessToken() {
	}

	public AccessToken(String token, String expiresIn) {
		this.token = token;
		// expiresIn is in seconds. For example, "3600" gives now + 3,600,000 ms. A non-numeric or
		// null value makes parseLong throw NumberFormatException.
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isValid() {
		if (TextUtils.isEmpty(token))
			return false;
		// An expiresAt of 0, as left by the no-argument constructor, means the token never
		// expires. An empty token is never valid.
		return expiresAt == 0 || (System.currentTimeMillis() < expiresAt);
	}

	public String getToken() {
		return token;
	}

	public long getExpiresAt() {
		return expiresAt;
	}
}
