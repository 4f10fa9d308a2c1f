package com.bridetra.platform.account;

import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.event.ViewEvent;
import com.bridetra.platform.entity.PhoneFlagResult;
import com.bridetra.platform.param.HintData;
import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.manager.ApiCallback;
import com.bridetra.platform.util.ToastUtil;

public class PasswordRecovery {
    private AccountCallback callback;
    private AccountApi requester;
    private String username;
    private HintData hintData = new HintData();

    public void recover(final String username, AccountCallback _callback, final int requestTag) {
        callback = _callback;
        requester = AccountManagerSingleton.getAccountManager();
        this.username = username;
        requester.queryPhoneFlag(new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, Object returnValue) {
                PhoneFlagResult result = (PhoneFlagResult) returnValue;
                int phoneFlag = result.getPhoneFlag();
                String hintPhone = result.getHintPhone();
                // Flag 1: a bound phone exists; flag 2: fall back to the service hotline
                if (phoneFlag == 1) {
                    hintData.setType(1);
                    hintData.setHint(hintPhone);
                    PlatformSdk.getInstance().getController().sendEvent(ViewEvent.ET_GOFindHint, hintData, requestTag);
                } else if (phoneFlag == 2) {
                    hintData.setType(2);
                    hintData.setHint("400-000-0000");
                    PlatformSdk.getInstance().getController().sendEvent(ViewEvent.ET_GOFindHint, hintData, requestTag);
                }
            }

            @Override
            public void onFailure(int responseCode, int errcode, String errmsg) {
                switch (errcode) {
                    case 504:
                    case 1000:
                    case 1001:
                        ToastUtil.show(PlatformSdk.getInstance().getContext(), "网络异常，请稍候重试！");
                        PlatformSdk.getInstance().getController().sendEvent(ViewEvent.ET_FindPwdFaild, null, requestTag);
                        break;
                    case 1011:
                        ToastUtil.show(PlatformSdk.getInstance().getContext(), "用户名不存在,请重新输入！");
                        PlatformSdk.getInstance().getController().sendEvent(ViewEvent.ET_FindPwdFaild, null, requestTag);
                        break;
                    default:
                        hintData.setType(2);
                        hintData.setHint("400-000-0000");
                        PlatformSdk.getInstance().getController().sendEvent(ViewEvent.ET_GOFindHint, hintData, requestTag);
                        break;
                }
            }
        }, username);
    }
}
