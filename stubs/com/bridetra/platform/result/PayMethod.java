// Stand-in for the Bridetra platform SDK's PayMethod data holder (outside code that does not ship with this project).
package com.bridetra.platform.result;

import java.util.ArrayList;

public class PayMethod {
    private String category;
    private String name;
    private boolean lastUsed;
    private ArrayList<String> inputLengths;
    private ArrayList<String> availableAmounts;
    private int quota;
    private String type;
    private String seq;
    private String specificType;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastUsed(boolean lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setInputLengths(ArrayList<String> inputLengths) {
        this.inputLengths = inputLengths;
    }

    public void setAvailableAmounts(ArrayList<String> availableAmounts) {
        this.availableAmounts = availableAmounts;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setSpecificType(String specificType) {
        this.specificType = specificType;
    }
}
