// Stand-in for the Bridetra platform SDK's server result LoginStateResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class LoginStateResult extends BaseResult {
    private String loginState;

    public void setLoginState(String loginState) {
        this.loginState = loginState;
    }
}
