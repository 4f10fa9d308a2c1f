// Stand-in for the Bridetra platform SDK's HTTP request listener (outside code that does not ship with this project).
package com.bridetra.platform.net;

import com.bridetra.platform.result.BaseResult;

public interface RequestListener {
    enum Event {
    }

    void onSuccess(int requestType, BaseResult result, int requestId);

    void onFailure(int requestType, int requestId, int errorCode, String message);

    void onProgress(long current, long total, int requestId);

    void onEvent(Event event, int requestId);
}
