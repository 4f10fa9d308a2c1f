// Stand-in for the Bridetra platform SDK's server result SessionStateResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

import java.util.List;

public class SessionStateResult extends BaseResult {
    private List<Tip> accountList;

    public List<Tip> getAccountList() {
        return accountList;
    }
}
