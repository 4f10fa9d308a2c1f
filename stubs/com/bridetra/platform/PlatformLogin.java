// Stand-in for the Bridetra platform's sign-in service (its login screen and account server can't be had here):
// it signs in the account named by the setting sanguo.account, as if the player had typed it on the platform's
// login screen, and hands back what the platform's callback carries: the user id, a session and the name.
package com.bridetra.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PlatformLogin {
    public interface Callback {
        void onLogin(String userId, String session, String name);
    }

    private static final Map<String, String> userIds = new HashMap<>();

    /** Signs in the set account; with no account set the player has not signed in, and nothing is called back. */
    public static synchronized void login(Callback callback) {
        String name = System.getProperty("sanguo.account");
        if (name == null || name.trim().length() == 0) {
            return;
        }
        String userId = userIds.get(name);
        if (userId == null) {
            userId = String.valueOf(100001 + userIds.size());
            userIds.put(name, userId);
        }
        callback.onLogin(userId, UUID.randomUUID().toString().replace("-", ""), name);
    }
}
