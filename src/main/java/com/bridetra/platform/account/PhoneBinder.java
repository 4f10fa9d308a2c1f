package com.bridetra.platform.account;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.bean.UserInfo;
import com.bridetra.platform.param.BindPhoneParams;
import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.manager.ApiCallback;
import com.bridetra.platform.util.ResUtil;
import com.bridetra.platform.util.SharedPrefs;
import com.bridetra.platform.util.ToastUtil;

public class PhoneBinder {
    private AccountCallback callback;
    private AccountApi requester;

    public void bindPhone(BindPhoneParams bindPhoneParams, AccountCallback _callback, int requestTag) {
        callback = _callback;
        requester = AccountManagerSingleton.getAccountManager();
        String username = bindPhoneParams.getAccountName();
        String password = bindPhoneParams.getPassword();
        String phonenumber = bindPhoneParams.getPhoneNumber();
        final String userId = bindPhoneParams.getUserId();
        final String userName = bindPhoneParams.getUserName();
        requester.bindPhone(username, password, phonenumber, new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, Object returnValue) {
                // Clear the cached verification code state once binding succeeded
                SharedPrefs.of(PlatformSdk.getInstance().getContext())
                        .remove("dk_bind_phone_verifycode");
                SharedPrefs.of(PlatformSdk.getInstance().getContext())
                        .remove("dk_bind_phone_verifycode_last_accesstime");
                SharedPrefs.of(PlatformSdk.getInstance().getContext())
                        .remove("dk_bind_phone_verifycode_phone_number");
                UserInfo currentUserInfo = new UserInfo();
                currentUserInfo.setUid(userId);
                currentUserInfo.setAccountName(username);
                requester.saveUserInfo(currentUserInfo);
                String sessionId = PlatformSdk.getInstance().getController().getLoginInfo().getSessionId();
                ToastUtil.show(PlatformSdk.getInstance().getContext(),
                        PlatformSdk.getInstance().getContext().getString(ResUtil.getStringId(PlatformSdk.getInstance().getContext(), "dk_bind_success")));
                callback.onAccountResult(2003, userId, sessionId, userName, requestTag, null);
            }

            @Override
            public void onFailure(int responseCode, int errcode, String errmsg) {
                switch (errcode) {
                    case 1012:
                        ToastUtil.show(
                                PlatformSdk.getInstance().getContext(),
                                PlatformSdk.getInstance().getContext().getResources()
                                        .getString(
                                                ResUtil.getStringId(PlatformSdk.getInstance().getContext(),
                                                        "dk_phonenum_had_bind")));
                        callback.onAccountResult(
                                1012, null, null, null, requestTag, null);
                        break;
                    case 1000:
                    case 504:
                    case 1001:
                        ToastUtil.show(
                                PlatformSdk.getInstance().getContext(),
                                "网络异常，请稍候重试!");
                        break;
                    case 1008:
                        ToastUtil.show(
                                PlatformSdk.getInstance().getContext(),
                                "手机验证码已过期!");
                        callback.onAccountResult(
                                1008, null, null, null, requestTag, null);
                        break;
                    case 1017:
                        ToastUtil.show(PlatformSdk.getInstance().getContext(),
                                "数据解析异常，请稍候重试!");
                        callback.onAccountResult(
                                2004, null, null, null, requestTag, null);
                        break;
                    default:
                        ToastUtil.show(PlatformSdk.getInstance().getContext(),
                                "手机绑定失败，请稍候重试!");
                        callback.onAccountResult(2004, null,
                                null, null, requestTag, null);
                        break;
                }
            }
        });
    }
}
