// Stand-in for the Bridetra platform SDK's RememberedAccount data holder (outside code that does not ship with this project).
package com.bridetra.platform.entity;

public class RememberedAccount {
    private String userName;
    private String sign;
    private String timestamp;
    private String platform;
    private String password;
    private String accountType;

    public String getUserName() {
        return userName;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPassword() {
        return password;
    }

    public String getAccountType() {
        return accountType;
    }
}
