// Stand-in for the Bridetra platform SDK's server result BankCardListResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

import com.bridetra.platform.ui.model.BankCard;
import java.util.ArrayList;

public class BankCardListResult extends BaseResult {
    private ArrayList<BankCard> bankCards;

    public void setBankCards(ArrayList<BankCard> bankCards) {
        this.bankCards = bankCards;
    }
}
