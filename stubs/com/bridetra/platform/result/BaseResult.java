// Stand-in for the Bridetra platform SDK's common base of the server results (outside code that does not ship with this project).
package com.bridetra.platform.result;

import java.util.ArrayList;

public abstract class BaseResult {
    private int errorCode;
    private String errorString;
    private String acceptTime;
    private String userId;
    private String bindPhone;
    private String sessionId;
    private String userName;
    private String bindState;
    private String nickName;
    private boolean identification;
    private String identifyName;
    private String identifyNumber;
    private String currentKubiNum;
    private String phoneNumber;
    private ArrayList<Tip> tips;
    private int newUserFlag;
    private int registType;
    private String verifyCode;
    private String gameBiName;
    private int flag;
    private String orderId;
    private String verifyIconUrl;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAccepTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getBindState() {
        return bindState;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean getIdentification() {
        return identification;
    }

    public void setIdentification(boolean identification) {
        this.identification = identification;
    }

    public String getIdentifyName() {
        return identifyName;
    }

    public void setIdentifyName(String identifyName) {
        this.identifyName = identifyName;
    }

    public String getIdentifyNumber() {
        return identifyNumber;
    }

    public void setIdentifyNumber(String identifyNumber) {
        this.identifyNumber = identifyNumber;
    }

    public void setCurrentKubiNum(String currentKubiNum) {
        this.currentKubiNum = currentKubiNum;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public ArrayList<Tip> getTips() {
        return tips;
    }

    public void setTips(ArrayList<Tip> tips) {
        this.tips = tips;
    }

    public int getNewUserFlag() {
        return newUserFlag;
    }

    public void setRegistType(int registType) {
        this.registType = registType;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setGameBiName(String gameBiName) {
        this.gameBiName = gameBiName;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getFlag() {
        return flag;
    }

    public void setVerifyIconUrl(String verifyIconUrl) {
        this.verifyIconUrl = verifyIconUrl;
    }
}
