/*
 * Delivers a state code, a request identifier and a result or error object.
 */
package com.bridetra.platform.account;

public interface OperationCallback {
	void onResult(int stateCode, int requestId, Object obj);
}
