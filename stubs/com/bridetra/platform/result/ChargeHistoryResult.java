// Stand-in for the Bridetra platform SDK's server result ChargeHistoryResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

import java.util.ArrayList;

public class ChargeHistoryResult extends BaseResult {
    private String kubiBalance;
    private ArrayList<ChargeRecord> records;

    public void setKubiBalance(String kubiBalance) {
        this.kubiBalance = kubiBalance;
    }

    public void setRecords(ArrayList<ChargeRecord> records) {
        this.records = records;
    }
}
