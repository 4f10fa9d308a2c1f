// Stand-in for the Bridetra platform SDK's server result RegisterResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class RegisterResult extends BaseResult {
    private String bdVcodeString;
    private String bdBdsToken;
    private String bdTime;

    public void setBdVcodeString(String bdVcodeString) {
        this.bdVcodeString = bdVcodeString;
    }

    public void setBdBdsToken(String bdBdsToken) {
        this.bdBdsToken = bdBdsToken;
    }

    public void setBdTime(String bdTime) {
        this.bdTime = bdTime;
    }
}
