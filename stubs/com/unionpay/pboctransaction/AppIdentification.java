// Stand-in for the UnionPay payment SDK's card application identifier (outside code that does not ship with this project).
package com.unionpay.pboctransaction;

public class AppIdentification {
    private String aid;

    public AppIdentification(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }
}
