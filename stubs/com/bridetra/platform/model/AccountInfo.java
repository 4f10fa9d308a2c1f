// Stand-in for the Bridetra platform SDK's AccountInfo data holder (outside code that does not ship with this project).
package com.bridetra.platform.model;

public class AccountInfo {
    private String userName;
    private String password;
    private String displayName;
    private String userId;

    public AccountInfo(String userId, String userName, String password) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserId() {
        return userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
