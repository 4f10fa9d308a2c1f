// Stand-in for the Bridetra platform SDK's server result OrderPayResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class OrderPayResult extends BaseResult {
    private String remainMoney;
    private String mo9PrivateKey;
    private String mo9NotifyUrl;

    public void setRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    public void setMo9PrivateKey(String mo9PrivateKey) {
        this.mo9PrivateKey = mo9PrivateKey;
    }

    public void setMo9NotifyUrl(String mo9NotifyUrl) {
        this.mo9NotifyUrl = mo9NotifyUrl;
    }
}
