// Stand-in for the Bridetra platform SDK's view controller of its login screens (outside code that does not ship with this project).
package com.bridetra.platform;

import android.app.Dialog;

import com.bridetra.platform.db.UserInfoStore;
import com.bridetra.platform.model.UserInfo;
import com.bridetra.platform.types.ViewEvent;
import com.bridetra.platform.types.ViewType;

public final class ViewController {
    private final AccountStore accountStore = new AccountStore();
    private HostActivity hostActivity;
    private Dialog currentDialog;

    public HostActivity getHostActivity() {
        return hostActivity;
    }

    public void setHostActivity(HostActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void setCurrentDialog(Dialog currentDialog) {
        this.currentDialog = currentDialog;
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }

    public Dialog getCurrentDialog() {
        return currentDialog;
    }

    public UserInfo getLoginInfo() {
        return UserInfoStore.getInstance().getUserInfo();
    }

    public void showView(ViewType type, Object data) {
        if (hostActivity != null) {
            hostActivity.showView(type, data);
        }
    }

    public void sendEvent(ViewEvent event, Object data, int requestTag) {
        if (hostActivity != null) {
            hostActivity.dispatchEvent(null, event, data, requestTag);
        }
    }

    public void onLoginSuccess() {
    }
}
