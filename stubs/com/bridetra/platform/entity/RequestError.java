// Stand-in for the Bridetra platform SDK's request error holder (outside code that does not ship with this project).
package com.bridetra.platform.entity;

import com.bridetra.platform.result.BaseResult;

public class RequestError extends BaseResult {
    private int requestId;
    private int requestTag;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }
}
