/*
 * Starts password recovery for a username and turns the reply into view events instead of calling
 * the stored AccountCallback. A success carrying a phone flag leads to a find-hint event whose
 * hint is either the bound phone number or a fixed hotline. Network errors and an unknown username
 * show a toast and send a find-password-failed event. Any other failure also falls back to the
 * hotline hint.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.types.ViewEvent;
import com.bridetra.platform.result.PhoneFlagResult;
import com.bridetra.platform.param.HintData;
import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.account2.BytesCodec;
import com.bridetra.platform.util.Toaster;

public class PasswordRecovery {
    private AccountCallback callback;
    private AccountApi requester;
    private String username;
    /**
     * One HintData is reused across calls and mutated in place before each event is sent.
     */
    private HintData hintData = new HintData();

    public void recover(final String username, AccountCallback _callback, final int requestTag) {
        // Callback, requester and username are stored on the instance, but the replies below only
        // use the view controller.
        callback = _callback;
        requester = AccountManagerSingleton.getAccountManager();
        this.username = username;
        requester.forgetPassword(new BytesCodec() {
            @Override
            public void onSuccess(int responseCode, Object returnValue) {
                // A flag other than 1 or 2 sends no event and leaves hintData unchanged.
                PhoneFlagResult result = (PhoneFlagResult) returnValue;
                int phoneFlag = result.getFlag();
                String hintPhone = result.getPhoneNumber();
                // Flag 1: a bound phone exists; flag 2: fall back to the service hotline
                if (phoneFlag == 1) {
                    hintData.setType(1);
                    hintData.setHint(hintPhone);
                    BridetraSdk.getInstance().getViewController().sendEvent(ViewEvent.ET_GOFindHint, hintData, requestTag);
                } else if (phoneFlag == 2) {
                    hintData.setType(2);
                    hintData.setHint("400-000-0000");
                    BridetraSdk.getInstance().getViewController().sendEvent(ViewEvent.ET_GOFindHint, hintData, requestTag);
                }
            }

            @Override
            public void onFailure(int responseCode, int errcode, String errmsg) {
                // For example, errcode 1011 shows an unknown-username toast and sends the failed
                // event with null data. Errcode 1002 falls to the default and sends the hotline
                // hint, just like a flag of 2.
                switch (errcode) {
                    case 504:
                    case 1000:
                    case 1001:
                        Toaster.show(BridetraSdk.getInstance().getContext(), "网络异常，请稍候重试！");
                        BridetraSdk.getInstance().getViewController().sendEvent(ViewEvent.ET_FindPwdFaild, null, requestTag);
                        break;
                    case 1011:
                        Toaster.show(BridetraSdk.getInstance().getContext(), "用户名不存在,请重新输入！");
                        BridetraSdk.getInstance().getViewController().sendEvent(ViewEvent.ET_FindPwdFaild, null, requestTag);
                        break;
                    default:
                        hintData.setType(2);
                        hintData.setHint("400-000-0000");
                        BridetraSdk.getInstance().getViewController().sendEvent(ViewEvent.ET_GOFindHint, hintData, requestTag);
                        break;
                }
            }
        }, username);
    }
}
