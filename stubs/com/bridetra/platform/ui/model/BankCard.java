// Stand-in for the Bridetra platform SDK's BankCard data holder (outside code that does not ship with this project).
package com.bridetra.platform.ui.model;

public class BankCard {
    private String bindId;
    private String cardLast;
    private String cardName;
    private String cardTop;
    private String expire;
    private String phone;

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setCardLast(String cardLast) {
        this.cardLast = cardLast;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardTop(String cardTop) {
        this.cardTop = cardTop;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
