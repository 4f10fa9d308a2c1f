// Stand-in for the Bridetra platform SDK's remembered account store (outside code that does not ship with this project).
package com.bridetra.platform.util;

import com.bridetra.platform.entity.RememberedAccount;

public final class RememberStore {
    private static RememberedAccount account;

    public static boolean hasAccount() {
        return account != null;
    }

    public static RememberedAccount getAccount() {
        return account;
    }
}
