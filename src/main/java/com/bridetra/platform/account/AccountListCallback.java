/*
 * Receives a load status plus user name, user id, session id and account list.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.result.Tip;

import java.util.List;

public interface AccountListCallback {
	void onAccountsLoaded(int status, String userName, String userId,String sessionId, List<Tip>accounts);
}
