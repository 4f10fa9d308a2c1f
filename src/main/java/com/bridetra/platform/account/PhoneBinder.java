/*
 * Binds a phone number to a user through the shared account manager and reports the outcome to an
 * AccountCallback. On success it removes three cached verification-code preferences, saves a
 * UserInfo for the bound account, shows a success toast and reports 2003 with the session from the
 * view controller. Failures show a toast and report 1012 for an already-bound number, 1008 for an
 * expired code and 2004 otherwise, all with null data.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.model.UserInfo;
import com.bridetra.platform.param.BindPhoneParams;
import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.account2.BytesCodec;
import com.bridetra.platform.util.ResUtil;
import com.bridetra.platform.util.Prefs;
import com.bridetra.platform.util.Toaster;

public class PhoneBinder {
    private AccountCallback callback;
    /**
     * Assigned on each call; the success callback uses it to save user info after the bind.
     */
    private AccountApi requester;

    public void bindPhone(BindPhoneParams bindPhoneParams, AccountCallback _callback, int requestTag) {
        callback = _callback;
        requester = AccountManagerSingleton.getAccountManager();
        // Account name and display user name are read separately: the saved UserInfo takes the
        // account name, while the callback reports the user name.
        String username = bindPhoneParams.getAccountName();
        String password = bindPhoneParams.getPassword();
        String phonenumber = bindPhoneParams.getPhoneNumber();
        // Final so the anonymous success callback can use them after bindPhone returns.
        final String userId = bindPhoneParams.getUserId();
        final String userName = bindPhoneParams.getUserName();
        // Only userId, phone number and password are sent; the username values are used only once
        // the reply arrives.
        requester.bindPhone(userId, phonenumber, password, new BytesCodec() {
            @Override
            public void onSuccess(int responseCode, Object returnValue) {
                // Clear the cached verification code state once binding succeeded
                Prefs.getInstance(BridetraSdk.getInstance().getContext())
                        .remove("dk_bind_phone_verifycode");
                Prefs.getInstance(BridetraSdk.getInstance().getContext())
                        .remove("dk_bind_phone_verifycode_last_accesstime");
                Prefs.getInstance(BridetraSdk.getInstance().getContext())
                        .remove("dk_bind_phone_verifycode_phone_number");
                String sessionId = BridetraSdk.getInstance().getViewController().getLoginInfo().getSessionId();
                UserInfo currentUserInfo = new UserInfo();
                currentUserInfo.setUserId(userId);
                currentUserInfo.setUserName(username);
                requester.saveUserInfo(currentUserInfo);
                Toaster.show(BridetraSdk.getInstance().getContext(),
                        BridetraSdk.getInstance().getContext().getString(ResUtil.getStringId(BridetraSdk.getInstance().getContext(), "dk_bind_success")));
                // Reports userName rather than the account name saved above, along with the
                // request tag captured from bindPhone.
                callback.onAccountResult(2003, userId, sessionId, userName, requestTag, null);
            }

            @Override
            public void onFailure(int responseCode, int errcode, String errmsg) {
                // For example, errcode 1017 shows a data-parsing toast but reports the same 2004
                // as network errors 504, 1000 and 1001, so callers can only tell apart 1012 and
                // 1008.
                switch (errcode) {
                    case 1012:
                        Toaster.show(
                                BridetraSdk.getInstance().getContext(),
                                BridetraSdk.getInstance().getContext().getResources()
                                        .getString(
                                                ResUtil.getStringId(BridetraSdk.getInstance().getContext(),
                                                        "dk_phonenum_had_bind")));
                        callback.onAccountResult(
                                1012, null, null, null, requestTag, null);
                        break;
                    case 1000:
                    case 504:
                    case 1001:
                        Toaster.show(
                                BridetraSdk.getInstance().getContext(),
                                "网络异常，请稍候重试!");
                        callback.onAccountResult(
                                2004, null, null, null, requestTag, null);
                        break;
                    case 1008:
                        Toaster.show(
                                BridetraSdk.getInstance().getContext(),
                                "手机验证码已过期!");
                        callback.onAccountResult(
                                1008, null, null, null, requestTag, null);
                        break;
                    case 1017:
                        Toaster.show(BridetraSdk.getInstance().getContext(),
                                "数据解析异常，请稍候重试!");
                        callback.onAccountResult(
                                2004, null, null, null, requestTag, null);
                        break;
                    // Any other errcode, for instance 1011, shows a generic bind-failure toast and
                    // reports 2004.
                    default:
                        Toaster.show(BridetraSdk.getInstance().getContext(),
                                "手机绑定失败，请稍候重试!");
                        callback.onAccountResult(2004, null,
                                null, null, requestTag, null);
                        break;
                }
            }
        });
    }
}
