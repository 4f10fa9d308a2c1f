// Stand-in for the Bridetra platform SDK's RegisterInfo data holder (outside code that does not ship with this project).
package com.bridetra.platform.model;

public class RegisterInfo {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
