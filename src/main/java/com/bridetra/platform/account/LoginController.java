/*
 * Performs login for a LoginInfo through the shared account manager and reports to an
 * AccountCallback. Success returns code 1021 with the user id and name from the returned UserInfo,
 * but the session id is read from the SDK view controller's current login info. Failures show a
 * toast and report 1022, except error 1004, which shows a relogin message and passes 1004 through;
 * every failure result carries null data. The callback field is set only in start, so login must
 * not be called directly before start.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.model.UserInfo;
import com.bridetra.platform.model.LoginInfo;
import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.account2.BytesCodec;
import com.bridetra.platform.util.ResUtil;
import com.bridetra.platform.util.Toaster;

public class LoginController {
    private AccountCallback callback;
    private AccountApi requester;

    public void start(LoginInfo loginParams, AccountCallback _callback, int requestTag) {
        requester = AccountManagerSingleton.getAccountManager();
        callback = _callback;
        String username = loginParams.getUserName();
        String pwd = loginParams.getPassword();
        // Only login type 0 is handled here
        if (loginParams.getLoginType() == 0) {
            login(username, pwd, requestTag);
        }
    }

    /**
     * Public entry that skips the login-type check; requestTag is captured by the anonymous
     * callback and returned unchanged in every result.
     */
    public void login(String k_username, String k_pwd, int requestTag) {
        AccountManagerSingleton.getAccountManager().login(new BytesCodec() {
            @Override
            public void onSuccess(int responseCode, Object returnValue) {
                UserInfo result = (UserInfo) returnValue;
                String k_uid = result.getUserId();
                String k_username = result.getUserName();
                // The session comes from the view controller rather than the returned UserInfo, so
                // it reflects whatever login info the controller holds when this runs.
                String k_session = BridetraSdk.getInstance().getViewController().getLoginInfo().getSessionId();

                callback.onAccountResult(1021, k_uid,
                        k_session, k_username, requestTag, result.getAccountList());
            }

            @Override
            public void onFailure(int responseCode, int errcode, String errmsg) {
                // Errors 504, 1000 and 1001 differ only in toast text; for example, errcode 1001
                // shows a network-error toast and reports 1022.
                switch (errcode) {
                    case 504:
                        Toaster.show(BridetraSdk.getInstance().getContext(),
                                "网络请求超时，请稍候重试！");
                        callback.onAccountResult(1022,
                                null, null, null, requestTag, null);
                        break;
                    case 1000:
                        Toaster.show(BridetraSdk.getInstance().getContext(), "服务异常，请稍候重试！");
                        callback.onAccountResult(1022,
                                null, null, null, requestTag, null);
                        break;
                    case 1001:
                        Toaster.show(BridetraSdk.getInstance().getContext(), "网络异常，请稍候重试！");
                        callback.onAccountResult(1022, null,
                                null, null, requestTag, null);
                        break;
                    // Only this case keeps its own code, letting the caller tell a required
                    // relogin apart from ordinary failures.
                    case 1004:
                        Toaster.show(
                                BridetraSdk.getInstance().getContext(),
                                BridetraSdk.getInstance()
                                        .getContext()
                                        .getString(
                                                ResUtil.getStringId(BridetraSdk.getInstance().getContext(),
                                                        "dk_need_relogin")));
                        callback.onAccountResult(1004,
                                null, null, null, requestTag, null);
                        break;
                    // Unlisted errors show the localized network-error string, looked up by
                    // resource name.
                    default:
                        Toaster.show(BridetraSdk.getInstance().getContext(),
                                BridetraSdk.getInstance().getContext().getString(
                                        ResUtil.getStringId(BridetraSdk.getInstance().getContext(),
                                                "dk_net_error")));
                        callback.onAccountResult(1022,
                                null, null, null, requestTag, null);
                        break;
                }
            }
        }, k_username, k_pwd, 1, "", "", "", "");
    }
}
