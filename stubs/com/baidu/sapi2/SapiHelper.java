// Stand-in for the Baidu account SDK (sapi2)'s login service; it signs in the name it is given and has no verify images (outside code that does not ship with this project).
package com.baidu.sapi2;

import com.baidu.sapi2.account.DisplayAccount;
import com.baidu.sapi2.callback.LoginCallBack;
import com.baidu.sapi2.model.LoginResponse;

public final class SapiHelper {
    private static final SapiHelper instance = new SapiHelper();

    public static SapiHelper getInstance() {
        return instance;
    }

    public void cancelRequest() {
    }

    public void getVerifyImg(SapiCallBack callBack, String vcodeStr) {
        callBack.onEvent(0, null);
    }

    public boolean login(LoginCallBack callBack, int type, String userName, String password, String vcodeStr, String vcode,
            boolean offline, DisplayAccount account) {
        LoginResponse response = new LoginResponse();
        response.mUid = userName;
        callBack.onEvent(0, response);
        return true;
    }
}
