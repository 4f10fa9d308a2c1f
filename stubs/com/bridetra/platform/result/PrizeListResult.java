// Stand-in for the Bridetra platform SDK's server result PrizeListResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

import java.util.ArrayList;

public class PrizeListResult extends BaseResult {
    private ArrayList<String> prizes;

    public void setPrizes(ArrayList<String> prizes) {
        this.prizes = prizes;
    }
}
