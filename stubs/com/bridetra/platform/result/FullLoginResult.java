// Stand-in for the Bridetra platform SDK's server result FullLoginResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class FullLoginResult extends BaseResult {
    private int loginType;
    private String password;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPassword() {
        return password;
    }
}
