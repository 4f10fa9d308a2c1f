package com.bridetra.platform.account;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.entity.LoginResult;
import com.bridetra.platform.param.LoginParams;
import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.manager.ApiCallback;
import com.bridetra.platform.util.ResUtil;
import com.bridetra.platform.util.ToastUtil;

public class LoginController {
    private AccountCallback callback;
    private AccountApi requester;

    public void start(LoginParams loginParams, AccountCallback _callback, int requestTag) {
        requester = AccountManagerSingleton.getAccountManager();
        callback = _callback;
        String username = loginParams.getUserName();
        String pwd = loginParams.getPassword();
        // Only login type 0 is handled here
        if (loginParams.getLoginType() == 0) {
            login(username, pwd, requestTag);
        }
    }

    public void login(String k_username, String k_pwd, int requestTag) {
        AccountManagerSingleton.getAccountManager().fetchLoginInfo(new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, Object returnValue) {
                LoginResult result = (LoginResult) returnValue;
                String k_uid = result.getUid();
                String k_username = result.getUserName();
                String k_session = PlatformSdk.getInstance().getController().getLoginInfo().getSessionId();

                callback.onAccountResult(1021, k_uid,
                        k_session, k_username, requestTag, result.getTips());
            }

            @Override
            public void onFailure(int responseCode, int errcode, String errmsg) {
                switch (errcode) {
                    case 504:
                        ToastUtil.show(PlatformSdk.getInstance().getContext(),
                                "网络请求超时，请稍候重试！");
                        callback.onAccountResult(1022,
                                null, null, null, requestTag, null);
                        break;
                    case 1000:
                        ToastUtil.show(PlatformSdk.getInstance().getContext(), "服务异常，请稍候重试！");
                        callback.onAccountResult(1022,
                                null, null, null, requestTag, null);
                        break;
                    case 1001:
                        ToastUtil.show(PlatformSdk.getInstance().getContext(), "网络异常，请稍候重试！");
                        callback.onAccountResult(1022, null,
                                null, null, requestTag, null);
                        break;
                    case 1004:
                        ToastUtil.show(
                                PlatformSdk.getInstance().getContext(),
                                PlatformSdk.getInstance()
                                        .getContext()
                                        .getString(
                                                ResUtil.getStringId(PlatformSdk.getInstance().getContext(),
                                                        "dk_need_relogin")));
                        callback.onAccountResult(1004,
                                null, null, null, requestTag, null);
                        break;
                    default:
                        ToastUtil.show(PlatformSdk.getInstance().getContext(),
                                PlatformSdk.getInstance().getContext().getString(
                                        ResUtil.getStringId(PlatformSdk.getInstance().getContext(),
                                                "dk_net_error")));
                        callback.onAccountResult(1022,
                                null, null, null, requestTag, null);
                        break;
                }
            }
        }, k_username, k_pwd);
    }
}
