/*
 * Callback receiving an account operation's result code, user identity, session, request tag and
 * tips.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.result.Tip;

import java.util.List;

public interface AccountCallback {
	void onAccountResult(final int resultCode, final String uId, final String sessionId,
						 final String userName, final int requestTag, final List<Tip> tips);
}
