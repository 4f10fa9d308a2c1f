/*
 * Runs a username and password login through the shared account manager and reports the outcome to
 * an AccountListCallback as a result code. A loading dialog is created on every call and shown
 * only when showProgress is set, and both callbacks dismiss it under the same flag before
 * reporting. Success yields code 1021 with the user's name, id, session and account list. Failure
 * clears the remembered-login preference and maps the error code to one of the 110x codes with all
 * data null.
 */
package com.bridetra.platform.account;

import android.content.Context;

import com.bridetra.platform.model.UserInfo;
import com.bridetra.platform.widget.LoadingDialog;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.account2.BytesCodec;
import com.bridetra.platform.util.Prefs;

public class AccountLogin {
    private LoadingDialog progressDialog;

    public void start(final Context context,
                      String k_username, String k_pwd,
                      final AccountListCallback callback, final boolean showProgress) {
        // Created even when no progress is shown, so the field always refers to the dialog of the
        // latest call.
        progressDialog = new LoadingDialog(context);
        if (showProgress) {
            progressDialog.showMessage("正在登录...");
        }

        AccountManagerSingleton.getAccountManager().login(new BytesCodec() {
            @Override
            public void onSuccess(int responseCode, Object returnValue) {
                if (showProgress) {
                    progressDialog.dismiss();
                }
                UserInfo userInfo = (UserInfo) returnValue;
                String k_session = userInfo.getSessionId();
                String k_username = userInfo.getUserName();
                String k_uid = userInfo.getUserId();
                callback.onAccountsLoaded(1021,
                        k_username, k_uid, k_session,
                        userInfo.getAccountList());
            }

            @Override
            public void onFailure(int responseCode, int errcode, String errmsg) {
                if (showProgress) {
                    progressDialog.dismiss();
                }
                // Any failure, including a timeout, clears this flag before the callback runs.
                Prefs.getInstance(context).putBoolean(
                        "dk_remember_login_state",
                        false);
                // For example, error 504 reports 1103, errors 1003 and 1011 share 1101, and an
                // unlisted code such as 1002 falls to 1105.
                switch (errcode) {
                    case 1000:
                        callback.onAccountsLoaded(1104,
                                null, null, null, null);
                        break;
                    case 1001:
                        callback.onAccountsLoaded(1102,
                                null, null, null, null);
                        break;
                    case 504:
                        callback.onAccountsLoaded(1103,
                                null, null, null, null);
                        break;
                    case 1003:
                    case 1011:
                        callback.onAccountsLoaded(1101,
                                null, null, null, null);
                        break;
                    default:
                        callback.onAccountsLoaded(1105, null,
                                null, null, null);
                        break;
                }
            }
        }, k_username, k_pwd, 1, "", "", "", "");
    }
}
