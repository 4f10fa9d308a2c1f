// Stand-in for the Bridetra platform SDK's user info database (outside code that does not ship with this project).
package com.bridetra.platform.db;

import com.bridetra.platform.model.UserInfo;

public final class UserInfoStore {
    private static final UserInfoStore instance = new UserInfoStore();
    private UserInfo userInfo;

    public static UserInfoStore getInstance() {
        return instance;
    }

    public synchronized void saveUserInfo(UserInfo info) {
        userInfo = info;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
