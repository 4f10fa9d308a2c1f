// Stand-in for the Bridetra platform SDK's server result SmsConfigResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class SmsConfigResult extends BaseResult {
    private String smsMsgFormat;
    private String mobileNumber;
    private String unicomNumber;
    private String telecomNumber;
    private String mobile9Number;
    private String strategy;

    public void setSmsMsgFormat(String smsMsgFormat) {
        this.smsMsgFormat = smsMsgFormat;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setUnicomNumber(String unicomNumber) {
        this.unicomNumber = unicomNumber;
    }

    public void setTelecomNumber(String telecomNumber) {
        this.telecomNumber = telecomNumber;
    }

    public void setMobile9Number(String mobile9Number) {
        this.mobile9Number = mobile9Number;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getSmsMsgFormat() {
        return smsMsgFormat;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUnicomNumber() {
        return unicomNumber;
    }

    public String getTelecomNumber() {
        return telecomNumber;
    }

    public String getMobile9Number() {
        return mobile9Number;
    }

    public String getStrategy() {
        return strategy;
    }
}
