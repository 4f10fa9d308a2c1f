// Stand-in for the Baidu account SDK (sapi2)'s login callback (outside code that does not ship with this project).
package com.baidu.sapi2.callback;

import android.app.Activity;

import com.baidu.sapi2.SapiCallBack;

public abstract class LoginCallBack implements SapiCallBack {
    public LoginCallBack(Activity activity) {
    }

    public boolean onOptionalProtectEvent(int eventCode, String url) {
        return false;
    }
}
