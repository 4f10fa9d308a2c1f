// Stand-in for the Bridetra platform SDK's ChargeRecord data holder (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class ChargeRecord {
    private String date;
    private String time;
    private String specificType;
    private String amount;
    private String cpOrderId;
    private String state;

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSpecificType(String specificType) {
        this.specificType = specificType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setState(String state) {
        this.state = state;
    }
}
