// Stand-in for the Bridetra platform SDK's LoginRecordInfo data holder (outside code that does not ship with this project).
package com.bridetra.platform.model;

public class LoginRecordInfo {
    private String appId;
    private String appKey;
    private String sessionId;
    private String userId;
    private String userName;
    private String loginType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
