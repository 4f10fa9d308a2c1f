// Stand-in for the Bridetra platform SDK's UserInfo data holder (outside code that does not ship with this project).
package com.bridetra.platform.model;

import com.bridetra.platform.result.Tip;
import java.util.Date;
import java.util.List;

public class UserInfo {
    private String phoneBinding;
    private String nickName;
    private int newUserFlag;
    private String sessionId;
    private String userName;
    private String userId;
    private List<Tip> accountList;
    private int registerType;
    private int loginType;
    private Date loginTime;
    private String token;

    public String getSessionId() {
        return sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public List<Tip> getAccountList() {
        return accountList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public String getToken() {
        return token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPhoneBinding(String phoneBinding) {
        this.phoneBinding = phoneBinding;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNewUserFlag(int newUserFlag) {
        this.newUserFlag = newUserFlag;
    }
}
