/*
 * Registers a new account from a username and password through the account manager and reports to
 * an AccountCallback: 2001 with the new user's id, session, name and account list on success, or
 * 2002 on failure.
 */
package com.bridetra.platform.account;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.model.RegisterInfo;
import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.BytesCodec;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.model.UserInfo;
import com.bridetra.platform.util.Prefs;
import com.bridetra.platform.util.Toaster;

public class RegisterManager {
	private AccountCallback listener;
	private AccountApi accountService;
	private String username;
	private String password;
	/**
	 * Failure shows a message chosen by error code, with the network message for any unlisted
	 * code. Success also sets the remember flag, which tryRememberedLogin later reads to allow
	 * auto-login, and records a registration statistic event.
	 */
	public void registerAccount(RegisterInfo info, AccountCallback listener,int source) {
		this.listener = listener;
		accountService = AccountManagerSingleton.getAccountManager();
		username = info.getUserName();
		password = info.getPassword();
		accountService.registerWithoutUserId(new BytesCodec() {
			@Override
			public void onFailure(int status, int extra, String resp) {
				String errDesc = "网络异常，请稍候重试！";
				if (504 == extra) { // timeout
					errDesc = "网络超时";
				} else if (1017 == extra) { // 解析异常
					errDesc = "数据解析异常";
				} else if (1001 == extra) { // 网络异常
					errDesc = "网络异常，请稍候重试！";
				}else if (1010 == extra) {
					errDesc = "用户名已被注册！";
				}
				Toaster.show(BridetraSdk.getInstance().getActivity(), errDesc);
				// Reads the field, so a later registerAccount call with a new listener receives
				// this result.
				RegisterManager.this.listener.onAccountResult(2002, null, null, null, source, null);
			}

			@Override
			public void onSuccess(int status, Object resp) {
				UserInfo aData = (UserInfo) resp;
				Prefs.getInstance(BridetraSdk.getInstance().getActivity()).putBoolean("dk_remember_login_state",true);
				RegisterManager.this.listener.onAccountResult(2001, aData.getUserId(), aData.getSessionId(), aData.getUserName(), source, aData.getAccountList());
				StatService.onEvent(BridetraSdk.getInstance().getViewController().getHostActivity(), "cp_regist_statistic", Prefs.getInstance(BridetraSdk.getInstance().getViewController().getHostActivity()).getString("mAppid"), 1);
			
			}
		}, username, password);
	}
	
	
	
	
}
