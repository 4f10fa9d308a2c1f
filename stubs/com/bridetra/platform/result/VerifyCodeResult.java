// Stand-in for the Bridetra platform SDK's server result VerifyCodeResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class VerifyCodeResult extends BaseResult {
    private boolean needVerify;

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }
}
