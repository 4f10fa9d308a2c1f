// Stand-in for the Bridetra platform SDK's account request callback (outside code that does not ship with this project).
package com.bridetra.platform.account2;

public interface BytesCodec {
    void onSuccess(int requestType, Object result);

    void onFailure(int requestType, int errorCode, String message);
}
