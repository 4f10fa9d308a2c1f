// Stand-in for the Bridetra platform SDK's store of the accounts signed in on this device (outside code that does not ship with this project).
package com.bridetra.platform;

import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.result.Tip;

import java.util.ArrayList;
import java.util.List;

public final class AccountStore {
    private final List<AccountInfo> accounts = new ArrayList<AccountInfo>();
    private ArrayList<Tip> tips;
    private AccountInfo current;
    private String sessionId;
    private int loginType;

    public synchronized void saveAccount(String userId, String password, String userName) {
        removeAccount(userId);
        current = new AccountInfo(userId, userName, password);
        accounts.add(0, current);
    }

    public synchronized void removeAccount(String userId) {
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getUserId() != null && accounts.get(i).getUserId().equals(userId)) {
                if (accounts.get(i) == current) {
                    current = null;
                }
                accounts.remove(i);
            }
        }
    }

    public synchronized List<AccountInfo> getAccounts() {
        return new ArrayList<AccountInfo>(accounts);
    }

    public synchronized AccountInfo findAccount(String userName) {
        for (AccountInfo info : accounts) {
            if (info.getUserName() != null && info.getUserName().equals(userName)) {
                return info;
            }
        }
        return null;
    }

    public synchronized void clearPassword(String userName) {
        AccountInfo info = findAccount(userName);
        if (info != null) {
            info.setPassword(null);
        }
    }

    public synchronized AccountInfo getCurrentAccount() {
        return current;
    }

    public synchronized String getLastUserName() {
        return current == null ? null : current.getUserName();
    }

    public synchronized String getUserId() {
        return current == null ? null : current.getUserId();
    }

    public synchronized int getLoginType() {
        return loginType;
    }

    public synchronized void saveTips(ArrayList<Tip> tips, boolean replace) {
        this.tips = tips;
    }

    public synchronized void updateSession(String sessionId, boolean remember) {
        this.sessionId = sessionId;
    }
}
