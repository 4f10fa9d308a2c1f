package com.weibo.sdk.android;

/**
 * A checked exception carrying a numeric error code, which stays -1 when the no-argument
 * constructor is used.
 */
public class WeiboException extends Exception {

	private int errorCode = -1;

	public WeiboException() {
		super();
	}

	public WeiboException(String errorMessage, int errorCode) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

}
