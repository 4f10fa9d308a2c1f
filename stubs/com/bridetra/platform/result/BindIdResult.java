// Stand-in for the Bridetra platform SDK's server result BindIdResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class BindIdResult extends BaseResult {
    private String bindId;

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }
}
