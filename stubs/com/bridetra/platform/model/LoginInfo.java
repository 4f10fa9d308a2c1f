// Stand-in for the Bridetra platform SDK's LoginInfo data holder (outside code that does not ship with this project).
package com.bridetra.platform.model;

public class LoginInfo {
    private String userName;
    private String password;
    private int loginType;
    private String userId;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
