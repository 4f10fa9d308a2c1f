/*
 * Fetches help center content by posting the config manager's common parameters, then forwards the
 * outcome to an OperationCallback tagged with the caller's request tag. Success passes state 0 and
 * the result cast to FeedbackResult. Failure wraps the details in a RequestError and passes the
 * error code as the state.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.config.ConfigManager;
import com.bridetra.platform.net.RequestListener;
import com.bridetra.platform.net.RequestManager;
import com.bridetra.platform.result.BaseResult;
import com.bridetra.platform.result.FeedbackResult;
import com.bridetra.platform.entity.RequestError;

public class HelpCenterRequest implements RequestListener {
	private OperationCallback callback = null;
	/**
	 * Held from request() so the asynchronous listener methods can echo it; a second request
	 * before completion overwrites both it and the callback.
	 */
	private int requestTag;

	public void request(OperationCallback _callback, int requestTag) {
		this.requestTag = requestTag;
		callback = _callback;
		String params = ConfigManager.getInstance().getCommonParams();
		RequestManager.getInstance().sendRequest("http://gamesdk.example/gamesdk/helpCenter", 60, params, this);
	}

	@Override
	public void onFailure(int responseCode, int requestId, int errorCode,
			String errorMessage) {
		RequestError error = new RequestError();
		error.setErrorString(errorMessage);
		error.setRequestId(requestId);
		error.setErrorCode(errorCode);
		error.setRequestTag(responseCode);
		callback.onResult(errorCode, requestTag, error);
	}

	@Override
	public void onSuccess(int responseCode, BaseResult result, int requestId) {
		FeedbackResult feedInfo = (FeedbackResult) result;
		callback.onResult(0, requestTag, feedInfo);
	}

	@Override
	public void onProgress(long progress, long total, int requestId) {

	}

	@Override
	public void onEvent(Event event, int requestId) {
	}
}
