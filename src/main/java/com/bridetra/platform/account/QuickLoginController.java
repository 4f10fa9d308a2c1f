/*
 * Runs the SDK's login flows and reports each outcome to an AccountCallback as a status code plus
 * user id, session id, name and account list: 1021 on successful logins, and 1022 or 1004 on some
 * failures. start dispatches a username and password login by login type. loginFromCache and
 * tryRememberedLogin show an auto-login view, then log in with stored data after a 2 second delay
 * that the static autoLoginEnabled flag can cancel. startPhoneRegister sends an SMS, waits for its
 * sent broadcast, then polls the server through SmsVerifier until the phone is registered or
 * elapsedMillis passes 60000. The SMS flow shares its state fields across the UI thread, a
 * countdown thread and the broadcast receiver.
 */
package com.bridetra.platform.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.entity.RememberedAccount;
import com.bridetra.platform.config.ConfigManager;
import com.bridetra.platform.dialog.DialogBuilder;
import com.bridetra.platform.widget.LoadingDialog;
import com.bridetra.platform.net.NetworkState;
import com.bridetra.platform.net.RequestListener;
import com.bridetra.platform.net.RequestManager;
import com.bridetra.platform.result.BaseResult;
import com.bridetra.platform.model.UserInfo;
import com.bridetra.platform.result.SessionStateResult;
import com.bridetra.platform.stats.StatsAgent;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.model.LoginAccount;
import com.bridetra.platform.model.LoginInfo;
import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.BytesCodec;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.util.DeviceUtil;
import com.bridetra.platform.util.Prefs;
import com.bridetra.platform.util.RandomUtil;
import com.bridetra.platform.util.RememberStore;
import com.bridetra.platform.util.ResUtil;
import com.bridetra.platform.util.Toaster;
import com.bridetra.platform.view.AutoLoginView;
import com.bridetra.platform.types.ViewType;

public class QuickLoginController implements RequestListener{
	/**
	 * Static, so it is shared across instances. When a delayed auto-login task finds it false, it
	 * skips that one login and sets the flag back to true, so clearing it during the 2 second
	 * delay cancels a single attempt.
	 */
	public static boolean autoLoginEnabled = true;
	/**
	 * Each entry point replaces this field, and the callbacks read it when they fire, so a result
	 * from an earlier request goes to the most recent listener.
	 */
	private AccountCallback listener;
	private AccountApi accountService;
	private int accountType;
	private int sourceType;
	private String userName;
	private AccountInfo accountInfo;
	private Dialog loginDialog;
	private TextView usernameView;
	private Button returnButton;
	private Button registerButton;
	/**
	 * Text of the last SMS built by sendSmsCode. verifySmsCode passes the same text to
	 * registerLogin, so sendSmsCode must run first.
	 */
	private String smsText;
	private SmsVerifier smsVerifier;
	private LoadingDialog progressDialog;
	/**
	 * Set true only when loginFromCache finds a complete stored record; tryRememberedLogin resets
	 * it to false.
	 */
	private boolean fromCache = false;
	/**
	 * Holds the password read from the remembered account in loginFromCache.
	 */
	private String password = "";
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the controller. The
	 * delayed auto-logins and the SMS polling retries run on it.
	 */
	private Handler handler = new Handler();
	/**
	 * Dispatches on the login type: 0 goes to loginByAccount and 1 goes to loginByPassword. Any
	 * other type starts no request, and the listener is never called. Setting accountService here
	 * is what lets loginByPassword use that field.
	 */
	public void start(LoginInfo info, AccountCallback listener, int source) {
		accountService = AccountManagerSingleton.getAccountManager();
		this.listener = listener;
		String username = info.getUserName();
		String password = info.getPassword();
		int tag = info.getLoginType();
		switch (tag) {
		case 0:
			loginByAccount(username, password, source);
			break;
		case 1:
			loginByPassword(username, password, source);
			break;
		}
	}
	
	
	/**
	 * Chooses between auto-login and the manual login view using stored preferences. A set
	 * changePassword flag first clears the current account's saved password. With the remember
	 * flag on and both a saved name and password present, it shows the auto-login view and logs in
	 * 2 seconds later. If no account is found, it clears the remember flag. Every other case shows
	 * the user login view.
	 */
	public void tryRememberedLogin() {
		fromCache = false;
		rememberLogin = Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getBoolean("dk_remember_login_state");
		if (Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getBoolean("changePassword")) {
			if (null != BridetraSdk.getInstance().getViewController().getAccountStore().getCurrentAccount()) {
				String username = BridetraSdk.getInstance().getViewController().getAccountStore().getCurrentAccount().getUserName();
				BridetraSdk.getInstance().getViewController().getAccountStore().clearPassword(username);
			}
		}
		// Reset every time, so the password is cleared once each time the flag is set.
		Prefs.getInstance(BridetraSdk.getInstance().getActivity()).putBoolean("changePassword",false);
		if (rememberLogin) {
			autoLoginEnabled = true;
			String tempName = BridetraSdk.getInstance().getViewController().getAccountStore().getLastUserName();
			// The lookup uses the last used name; a null result means nothing can be logged in
			// automatically.
			AccountInfo accountInfo = BridetraSdk.getInstance().getViewController().getAccountStore().findAccount(tempName);
			if (accountInfo != null) {
				savedUsername = accountInfo.getUserName();
				savedPassword = accountInfo.getPassword();
				if (savedUsername != null && savedPassword != null) {
					LoginAccount lAccount = new LoginAccount();
					String uid = BridetraSdk.getInstance().getViewController().getAccountStore().getUserId();
					int type = BridetraSdk.getInstance().getViewController().getAccountStore().getLoginType();
					// The auto-login view receives the stored user id as its name, not the saved
					// username.
					lAccount.setName(uid);
					lAccount.setType(type);
					BridetraSdk.getInstance().getViewController().showView(ViewType.VT_AuToLoginView, lAccount);
					// The button is disabled when the timer fires, whether or not the login then
					// goes ahead.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							setConfirmEnabled(false);
							if (!autoLoginEnabled) {
								autoLoginEnabled = true;
							} else {
								// The credentials are read from the fields when the timer fires,
								// so another call that overwrites them in the meantime changes
								// what is submitted.
								loginWithRetry(savedUsername, savedPassword, 0);
							}
						}

					}, 2000);
				} else {
					BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
				}
			} else {
				if (accountInfo == null) {
					// Clearing the flag makes the next call go straight to the user login view.
					Prefs.getInstance(BridetraSdk.getInstance().getActivity()).putBoolean("dk_remember_login_state", false);
					BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
				}
			}
		} else {
			BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
		}
	}

	/**
	 * Reaches the auto-login view's button through a static field, so that view must have set the
	 * field before this runs.
	 */
	public void setConfirmEnabled(boolean enabled) {
	  AutoLoginView.loginButton.setEnabled(enabled);
	  
	}

	/**
	 * Submits one login with the given credentials. On success it finishes the host activity,
	 * notifies the view controller and reports 1021 with source 0. On any failure it resets the
	 * host views and shows the user login view, with a message for codes 1000, 1001, 1004 and 504
	 * or a generic network message. The listener is not told about failures.
	 */
	public void loginWithRetry(String un, String pw, final int i) {
		BytesCodec callback = new BytesCodec() {
			@Override
			public void onFailure(int status, int extra, String resp) {
				switch (extra) {
				case 1000:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "服务异常，请稍候重试！");
					BridetraSdk.getInstance().getViewController().getHostActivity().resetViews();
					BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
					break;
				case 1001:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "网络异常，请稍候重试！");
					BridetraSdk.getInstance().getViewController().getHostActivity().resetViews();
					BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
					break;
				case 1004:
					Toaster.show(BridetraSdk.getInstance().getActivity(), BridetraSdk.getInstance().getActivity().getString(ResUtil.getStringId(BridetraSdk.getInstance().getActivity(), "dk_need_relogin")));
					BridetraSdk.getInstance().getViewController().getHostActivity().resetViews();
					BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
					break;
				case 504:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "网络请求超时，请稍候重试！");
					BridetraSdk.getInstance().getViewController().getHostActivity().resetViews();
					BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
					break;
				default:
					BridetraSdk.getInstance().getViewController().getHostActivity().resetViews();
					BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
					Toaster.show(BridetraSdk.getInstance().getActivity(), BridetraSdk.getInstance().getActivity().getString(ResUtil.getStringId(BridetraSdk.getInstance().getActivity(), "dk_net_error")));
					break;
				}
			}

			@Override
			public void onSuccess(int status, Object resp) {
				UserInfo lResult = (UserInfo) resp;
				String userName = lResult.getUserName();
				String sessionID = lResult.getSessionId();
				// The user id comes from the account store, not from the response.
				String uid = BridetraSdk.getInstance().getViewController().getAccountStore().getUserId();
				BridetraSdk.getInstance().getViewController().getHostActivity().finish();
				BridetraSdk.getInstance().getViewController().onLoginSuccess();
				listener.onAccountResult(1021, uid, sessionID, userName, 0, lResult.getAccountList());
			}
		};
		AccountManagerSingleton.getAccountManager().login(callback, un, pw, 1, "", "", "", "");
	}

	/**
	 * Main entry for auto-login. If auto-login is enabled in config and the remembered account has
	 * all six fields, it sets the remember flag and shows the auto-login view with the username.
	 * After 2 seconds it calls syncLogin with the stored sign, password, timestamp, platform and
	 * type, and reports through loginCallback. Any missing piece falls back to tryRememberedLogin.
	 */
	public void loginFromCache(AccountCallback listener) {
		this.listener = listener;
		accountService = AccountManagerSingleton.getAccountManager();
		final Activity activity = BridetraSdk.getInstance().getActivity();
		if (ConfigManager.getInstance().isAutoLoginEnabled()) {
			if (RememberStore.hasAccount()) {
				final RememberedAccount accountData = RememberStore.getAccount();
				if (accountData != null) {
					String uname = accountData.getUserName();
					String sign = accountData.getSign();
					String timestamp = accountData.getTimestamp();
					String platform = accountData.getPlatform();
					password = accountData.getPassword();
					String accountTypeText = accountData.getAccountType();

					// A null in any field means the record is incomplete, so the saved-password
					// path is tried instead.
					if (uname == null || sign == null || timestamp == null || platform == null || password == null || accountTypeText == null) {
						tryRememberedLogin();
					} else {
						// A non-numeric stored type throws NumberFormatException out of this
						// method.
						accountType = Integer.parseInt(accountTypeText);
						// Set before the login result is known; the failure branch of
						// loginCallback also leaves it true.
						Prefs.getInstance(activity).putBoolean("dk_remember_login_state", true);
						fromCache = true;
						LoginAccount lAccount = new LoginAccount();
						lAccount.setType(accountType);
						lAccount.setName(uname);
						BridetraSdk.getInstance().getViewController().showView(ViewType.VT_AuToLoginView, lAccount);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								setConfirmEnabled(false);
								if (!autoLoginEnabled) {
									autoLoginEnabled = true;
								} else {
									// The values are read again from accountData when the timer
									// fires, not from the locals above.
									AccountManagerSingleton.getAccountManager().syncLogin(accountData.getUserName(), accountData.getSign(), accountData.getPassword(), accountData.getTimestamp(), accountData.getPlatform(),
										accountData.getAccountType(), loginCallback);
								}
							}
						}, 2000);
					}
				} else {
					tryRememberedLogin();
				}
			} else {
				tryRememberedLogin();
			}
		} else {
			tryRememberedLogin();
		}
	}
	/**
	 * Calls accountService directly, so start or loginFromCache must have set that field first.
	 * Any failure clears the remember flag, shows a message chosen by error code and reports 1022
	 * with the caller's source. Success reports 1021 with the user id from the response.
	 */
	public void loginByPassword(String un, String pw, final int source) {
		BytesCodec callback = new BytesCodec() {
			@Override
			public void onFailure(int status, int errCode, String desc) {
				Prefs.getInstance(BridetraSdk.getInstance().getActivity()).putBoolean("dk_remember_login_state",false);
				switch (errCode) {
				case 1003:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "用户名或密码错误，请重试！");
					break;
				case 1011:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "用户名或密码错误，请重试！");
					break;
				case 1001:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "网络异常，请稍候重试！");
					break;
				case 1000:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "网络异常，请稍候重试！");
					break;
				case 504:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "网络异常，请稍候重试！");
					break;
				default:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "登录失败，请稍候重试");
					break;
				}
				listener.onAccountResult(1022, null, null, null, source, null);

			}
			@Override
			public void onSuccess(int status, Object resp) {
				UserInfo aData = (UserInfo) resp;
				String userName = aData.getUserName();
				String sessionId = aData.getSessionId();
				String uId = aData.getUserId();
				listener.onAccountResult(1021,uId,sessionId,userName,source, aData.getAccountList());
			}
		};
		accountService.login(callback, un, pw, 1,"","","","");
	}

	/**
	 * Sends the same login request as loginByPassword but gets the manager from the singleton,
	 * leaves the remember flag alone and takes the user id from the account store. Failure code
	 * 1004 reaches the listener as status 1004. Every other failure reports 1022, with a message
	 * for 1000, 1001 and 504 or a generic network message.
	 */
	public void loginByAccount(String un, String pw, final int source) {
		BytesCodec callback = new BytesCodec() {
			@Override
			public void onSuccess(int status, Object resp) {
				UserInfo lResult = (UserInfo) resp;
				String userName = lResult.getUserName();
				String sessionID = lResult.getSessionId();
				String uid = BridetraSdk.getInstance().getViewController().getAccountStore().getUserId();
				listener.onAccountResult(1021, uid, sessionID, userName, source, lResult.getAccountList());
			}

			@Override
			public void onFailure(int status, int extra, String resp) {
				switch (extra) {
				case 1001:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "网络异常，请稍候重试！");
					listener.onAccountResult(1022, null, null, null,source, null);
					break;
				case 1004:
					Toaster.show(BridetraSdk.getInstance().getActivity(), BridetraSdk.getInstance().getActivity().getString(ResUtil.getStringId(BridetraSdk.getInstance().getActivity(), "dk_need_relogin")));
					listener.onAccountResult(1004, null, null, null,source, null);
					break;
				case 1000:
					Toaster.show(BridetraSdk.getInstance().getActivity(), "服务异常，请稍候重试！");
					listener.onAccountResult(1022, null, null, null,source, null);
					break;
				case 504: // 请求超时
					Toaster.show(BridetraSdk.getInstance().getActivity(), "网络请求超时，请稍候重试！");
					listener.onAccountResult(1022, null, null, null,source, null);
					break;
				default:
					listener.onAccountResult(1022, null, null, null,source, null);
					Toaster.show(BridetraSdk.getInstance().getActivity(), BridetraSdk.getInstance().getActivity().getString(ResUtil.getStringId(BridetraSdk.getInstance().getActivity(), "dk_net_error")));
					break;
				}
			}
		};
		AccountManagerSingleton.getAccountManager().login(callback, un, pw, 1, "", "", "", "");
	}

	/**
	 * Aborts an SMS registration: hides the dialog, cancels all requests, stops polling through
	 * canSend and the countdown thread through countdownActive. progressDialog is created in
	 * startPhoneRegister, so that must run first.
	 */
	public void cancelRegistration() {
		progressDialog.dismiss();
		RequestManager.getInstance().cancelAll();
		canSend = false;
		if(countdownActive == true)
		{
			countdownActive = false;
		}
		// The guard matters because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		if(receiverUnregistered == false)
		{
			BridetraSdk.getInstance().getViewController().getHostActivity().unregisterReceiver(smsSentReceiver);
			receiverUnregistered = true;
		}
	}

	/**
	 * Registers the SMS-sent receiver, resets the SMS state, then branches. With no network it
	 * only shows a toast. A device that cannot send SMS goes to the register view. Type 2 asks for
	 * confirmation in a dialog first. Types 1 and 3, and any unlisted type, send at once. Type 4
	 * tries a plain login with the current account and sends the SMS only if that login fails.
	 */
	public void startPhoneRegister(int phoneLoginSource, AccountCallback listener)
	{
		sourceType = phoneLoginSource;
		this.listener = listener;
		// Registered before any SMS is sent, so the sent result reaches smsSentReceiver.
		BridetraSdk.getInstance().getViewController().getHostActivity().registerReceiver(smsSentReceiver,new IntentFilter(SENT_SMS_ACTION));
		progressDialog = new LoadingDialog(BridetraSdk.getInstance().getViewController().getHostActivity());
		if (smsVerifier==null)
		{
			smsVerifier = new SmsVerifier();
		}
		// Must come after smsVerifier exists, because it also resets that helper's timers.
		resetSmsState();
		receiverUnregistered = false;
		loginState = BridetraSdk.getInstance().getViewController().getAccountStore().getLoginType();
		accountInfo = BridetraSdk.getInstance().getViewController().getAccountStore().getCurrentAccount();
		if (!NetworkState.isConnected())
		{
    		Toast.makeText(BridetraSdk.getInstance().getActivity(), ResUtil.getStringId(BridetraSdk.getInstance().getActivity(), "dk_phone_send_msg_noNetwork"), Toast.LENGTH_LONG).show();
		}
		else if(!DeviceUtil.canSendSms())
		{
			fallbackToRegister();
		}
		else if (loginState==2)
		{
			StatsAgent.getInstance().recordAction("22");
			StatsAgent.getInstance().recordEvent(BridetraSdk.getInstance().getActivity(),"cp_phone_ask_statistic");
			userName = accountInfo.getDisplayName();
			loginDialog = DialogBuilder.create(BridetraSdk.getInstance().getViewController().getHostActivity(), "dk_user_login_dialog", "dk_user_login_dialog_landscape" , ResUtil.getStyleId(BridetraSdk.getInstance().getActivity(), "payment_dialog_style")).build();
			usernameView = (TextView) loginDialog.findViewById(ResUtil.getId(BridetraSdk.getInstance().getActivity(), "dk_login_dialog_username"));
			usernameView.setText(userName);
			loginDialog.show();
			returnButton = (Button) loginDialog.findViewById(ResUtil.getId(BridetraSdk.getInstance().getActivity(), "dk_login_dialog_return"));
			registerButton = (Button) loginDialog.findViewById(ResUtil.getId(BridetraSdk.getInstance().getActivity(), "dk_login_dialog_regist"));
			// Going back only unregisters the receiver and closes the dialog; the listener is not
			// called.
			returnButton.setOnClickListener(new View.OnClickListener()
			{
           		 @Override
           		 public void onClick(View v) 
           		 {
           			if(receiverUnregistered == false)
           			{
           				BridetraSdk.getInstance().getViewController().getHostActivity().unregisterReceiver(smsSentReceiver);
           				receiverUnregistered = true;
           			}
           			loginDialog.dismiss();		
           		 }
           	});
		// Confirming sends the SMS and starts the 60 second countdown while the loading dialog
		// stays up.
		registerButton.setOnClickListener(new View.OnClickListener()
		{
          		 @Override
          		 public void onClick(View v) 
          		 {
          			loginDialog.dismiss();		
          			progressDialog.showMessage("账号创建中...");
          			smsVerifier.sendSmsCode();
   					smsVerifier.startCountdown();
          		 }
          	});
    	}
		else if(loginState==1 || loginState==3)
		{
			progressDialog.showMessage("账号创建中...");
			smsVerifier.sendSmsCode();
			smsVerifier.startCountdown();
		}
		else if (loginState==4)
		{
			// If this login fails, loginAfterSms moves on to sending the SMS.
			smsVerifier.loginAfterSms(accountInfo.getUserName(), accountInfo.getPassword(),phoneLoginSource);
		}
		else
		{
		    progressDialog.showMessage("账号创建中...");
			smsVerifier.sendSmsCode();
			smsVerifier.startCountdown();
		}
	}
	
	/**
	 * Restores the shared SMS state to its starting values: time zero, waiting for a broadcast,
	 * countdown running and polling allowed. Because startPhoneRegister calls it each time, state
	 * from an earlier attempt is not carried over.
	 */
	private void resetSmsState()
	{
		elapsedMillis = 0;
		smsPending = true;
		countdownActive = true;
		canSend = true;
		smsVerifier.resetTimers();
	}
	
	/**
	 * Shows the cannot-send message and the register view, and unregisters the receiver if it is
	 * still registered. It is reached from startPhoneRegister, the countdown thread, the receiver
	 * and polling. The guard keeps repeated calls from unregistering twice.
	 */
	private void fallbackToRegister()
	{
		progressDialog.dismiss();
		Toast.makeText(BridetraSdk.getInstance().getActivity(), ResUtil.getStringId(BridetraSdk.getInstance().getActivity(), "dk_phone_send_msg_cannotsendsms"), Toast.LENGTH_SHORT).show();
		BridetraSdk.getInstance().getViewController().getHostActivity().showView(ViewType.VT_UserRegistView, (Object) null);
		if(receiverUnregistered == false)
		{
			BridetraSdk.getInstance().getViewController().getHostActivity().unregisterReceiver(smsSentReceiver);
			receiverUnregistered = true;
		}
	}
	
	
	
	/**
	 * Groups the SMS send, countdown, login and polling steps, and reads and writes the
	 * controller's shared SMS fields.
	 */
	class SmsVerifier
	{
		
		private Thread th;
		/**
		 * Together with previousTime, records the start of each verifySmsCode request so a failure
		 * can add that request's duration to elapsedMillis.
		 */
		private long currentTime;
		private long previousTime;
		private void resetTimers()
		{
			previousTime = 0;
			currentTime = 0;
		}
		/**
		 * Starts a thread that adds 1000 to elapsedMillis each second while countdownActive is
		 * true. Once elapsedMillis reaches 60000, it unregisters the receiver, stops itself and
		 * falls back to registration on the UI thread. The receiver clears countdownActive when
		 * the broadcast arrives, which ends the thread within about a second.
		 */
		private void startCountdown()
		{
			th = new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					while(countdownActive == true)
					{
						// For example, starting from 0, the check first sees 60000 on the 61st
						// pass, about 60 seconds in.
						if(elapsedMillis >= 60000)
						{
							if(receiverUnregistered == false)
							{
								BridetraSdk.getInstance().getViewController().getHostActivity().unregisterReceiver(smsSentReceiver);
								receiverUnregistered = true;
							}
							countdownActive = false;
							BridetraSdk.getInstance().getViewController().getHostActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run() {
									progressDialog.dismiss();
									fallbackToRegister();
								}	
							});
						}
						// Still added on the final pass; the loop then ends because
						// countdownActive is now false.
						elapsedMillis = elapsedMillis + 1000;
						
						try 
						{
							Thread.sleep(1000);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
				}
			});
			th.start();
		}
		/**
		 * Tries the stored credentials before any SMS is sent. On success it hides the dialog,
		 * reports 1021 with source 0, sets the remember flag and finishes the host activity. On
		 * failure it reports 1004 only for code 1004, then sends the SMS and starts the countdown.
		 */
		private void loginAfterSms(String un, String pw,final int source)
		{
			progressDialog.showMessage("正在登录...");
			BytesCodec callback = new BytesCodec() 
			{
				@Override
				public void onFailure(int status, int extra, String resp) 
				{
					switch (extra) 
					{
						case 1004:
							listener.onAccountResult(1004, null, null, null, source, null);
							break;
						default:
							break;
					}
					// The loading dialog is not dismissed here; it stays up while the SMS flow
					// continues.
					sendSmsCode();
					startCountdown();
				}

				@Override
				public void onSuccess(int status, Object resp) 
				{
					progressDialog.dismiss();
					UserInfo lResult = (UserInfo) resp;
					String userName = lResult.getUserName();
					String sessionID = lResult.getSessionId();
					String uid = BridetraSdk.getInstance().getViewController().getAccountStore().getUserId();
					listener.onAccountResult(1021,uid, sessionID, userName, 0, lResult.getAccountList());
					Prefs.getInstance(BridetraSdk.getInstance().getActivity()).putBoolean("dk_remember_login_state", true);
					BridetraSdk.getInstance().getViewController().getHostActivity().finish();
				}
			};
			AccountManagerSingleton.getAccountManager().login(callback, un, pw, 1, "", "", "", "");
		}
		
		
		
		
		/**
		 * Builds and sends the registration SMS. When the strategy preference is "0", the
		 * recipient comes from a key chosen by operator code 1, 2 or 3; otherwise it comes from
		 * the all key. The body is the stored format filled with the app id, the channel metadata
		 * cut to 7 characters, and a 12-character random string.
		 */
		private void sendSmsCode()
		{
			StatsAgent.getInstance().recordAction("19");
			StatsAgent.getInstance().recordEvent(BridetraSdk.getInstance().getActivity(),"cp_phone_statistic");
			String smsCenterNumber;
			if ("0".equals(Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getString("strategy")))
			{
				if ("1".equals(DeviceUtil.getOperator()))//移动
				{
					smsCenterNumber = Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getString("cmcc");
				}
				else if ("2".equals(DeviceUtil.getOperator()))//联通
				{
					smsCenterNumber = Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getString("cucc");
				}
				else if ("3".equals(DeviceUtil.getOperator()))//电信
				{
					smsCenterNumber = Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getString("ctcc");
				}
				else
				{
					smsCenterNumber = Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getString("all");
				}
			}
			else
			{
				smsCenterNumber = Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getString("all");
			}
			String channelId = DeviceUtil.getMetaData("DUOKUSDK_CHANNEL");
			String timeStamp = RandomUtil.randomString(12);
			String tempId = channelId;
			// For example, a 10-character channel keeps its first 7 characters; a shorter channel
			// is used whole.
			if (channelId.length()>7)
			{
				tempId = channelId.substring(0, 7);
			}
			String tempTs = timeStamp;
			if (timeStamp.length()>12)
			{
				tempTs = timeStamp.substring(0, 12);
			}
			String appid = BridetraSdk.getInstance().getAppId();
			String format = Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getString("format");
			// The stored format receives the app id, channel and random part as its first, second
			// and third arguments.
			smsText = String.format(format, appid,tempId,tempTs);
			SmsManager smsMgr = SmsManager.getDefault();
			Intent si = new Intent(SENT_SMS_ACTION);
			// Both pending intents carry the same action, so the sent report and the delivery
			// report both reach smsSentReceiver, and smsPending makes only the first one count.
			PendingIntent pi = PendingIntent.getBroadcast(BridetraSdk.getInstance().getViewController().getHostActivity(), 0, si, 0);
			Intent ti = new Intent(SENT_SMS_ACTION);
            PendingIntent pti = PendingIntent.getBroadcast(BridetraSdk.getInstance().getViewController().getHostActivity(), 0, ti,PendingIntent.FLAG_UPDATE_CURRENT);
            // The first argument is the destination address; no service center is given.
            smsMgr.sendTextMessage(smsCenterNumber, null, smsText, pi, pti);
		}
		
		
		
		/**
		 * Polls the server with the sent SMS text until the phone account is registered. Success
		 * reports 1021 with the response ids and sourceType, sets the remember flag and hides the
		 * dialog. On failure code 1013, it retries after 100 ms while the remember flag is false
		 * and 60000 has not been passed. Other codes stop polling, mostly with a message.
		 */
		private void verifySmsCode()
		{
			if(canSend == true)
			{
				currentTime = System.currentTimeMillis();
				AccountManagerSingleton.getAccountManager().registerLogin(smsText,new BytesCodec()
					{	
							@Override
							public void onSuccess(int status, Object resp) 
							{
								SessionStateResult sessionStateResult = (SessionStateResult)resp;
								String userName = sessionStateResult.getUserName();
								String sessionID = sessionStateResult.getSessionId();
								String uid = sessionStateResult.getUserId();
								listener.onAccountResult(1021,uid, sessionID, userName, sourceType, sessionStateResult.getAccountList());
								Prefs.getInstance(BridetraSdk.getInstance().getActivity()).putBoolean("dk_remember_login_state", true);
								progressDialog.dismiss();
								StatService.onEvent(BridetraSdk.getInstance().getViewController().getHostActivity(), "cp_phone_statistic", Prefs.getInstance(BridetraSdk.getInstance().getViewController().getHostActivity()).getString("mAppid"), 1);
							}

							@Override
							public void onFailure(int status, int extra, String resp) 
							{
								// Adds the round trip to elapsedMillis. For example, a request
								// sent at 10000 ms that fails at 10400 ms adds 400.
								previousTime = currentTime;
								currentTime = System.currentTimeMillis();
								elapsedMillis = (int) (elapsedMillis + (currentTime - previousTime));
								switch(extra)
								{
								case 1013:
									// If the remember flag is already true, polling stops here
									// without reaching the fallback.
									if (Prefs.getInstance(BridetraSdk.getInstance().getActivity()).getBoolean("dk_remember_login_state")==false)
									{
										// keep polling until 60 seconds have passed, then fall back to registration
										if(elapsedMillis > 60000)
										{
											fallbackToRegister();
											progressDialog.dismiss();
										}
										else
										{
											// Counts the retry delay as well, so each retry costs
											// its round trip plus 100. For example, starting at
											// 3000 with 400 ms round trips, the 115th failure sees
											// 60400 and reaches the fallback.
											elapsedMillis = elapsedMillis + 100;	
											handler.postDelayed(new Runnable()
											{
												@Override
												public void run() 
												{
													verifySmsCode();
												}	
											}, 100);
										}
									}
									break;
								case 1000:
									progressDialog.dismiss();
									Toaster.show(BridetraSdk.getInstance().getActivity(), "服务异常，请稍候重试！");
									break;
								case 1001:
									progressDialog.dismiss();
									Toaster.show(BridetraSdk.getInstance().getActivity(), BridetraSdk.getInstance().getActivity().getResources().getString(ResUtil.getStringId(BridetraSdk.getInstance().getActivity(), "dk_user_requesterror_net_dead")));
									break;
								case 504: // 请求超时
									progressDialog.dismiss();
									Toaster.show(BridetraSdk.getInstance().getActivity(), "网络请求超时，请稍候重试！");
									break;
								default:
									progressDialog.dismiss();
									break;
								}
							}
					});
			}
		}	
	}
	
	/**
	 * Handles the syncLogin from loginFromCache. Success finishes the host activity and reports
	 * 1021 with the response ids and source 0. Failure resets the views, keeps the remember flag
	 * true and shows the user login view without calling the listener.
	 */
	private BytesCodec loginCallback = new BytesCodec()
		{
			@Override
			public void onSuccess(int status, Object resp) 
			{
				UserInfo aData = (UserInfo) resp;
				BridetraSdk.getInstance().getViewController().getHostActivity().finish();
				String userName = aData.getUserName();
				String sessionId = aData.getSessionId();
				String uId = aData.getUserId();
				listener.onAccountResult(1021,uId,sessionId,userName,0, aData.getAccountList());
			}

			@Override
			public void onFailure(int status, int errCode, String desc) 
			{
				BridetraSdk.getInstance().getViewController().getHostActivity().resetViews();
				Prefs.getInstance(BridetraSdk.getInstance().getActivity()).putBoolean("dk_remember_login_state",true);
				BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
			}
	};
	
	
    /**
     * Shared SMS time budget in milliseconds. It is raised by the countdown thread, by the
     * receiver's 3000 ms wait and by each poll, and every check compares it with 60000.
     */
    private int elapsedMillis = 0;
	/**
	 * Cleared by cancelRegistration so verifySmsCode sends no further polls.
	 */
	private boolean canSend = true;
	private String savedUsername = null;
	private String savedPassword = null;
	/**
	 * Keeps the countdown thread looping; it is cleared by the receiver, the 60 second limit or
	 * cancelRegistration.
	 */
	private boolean countdownActive = true;
    /**
     * True until the first sent or delivery broadcast, so only that first broadcast is handled.
     */
    private boolean smsPending = true;
	/**
	 * Checked before every unregisterReceiver call and set after it, and reset by
	 * startPhoneRegister.
	 */
	private boolean receiverUnregistered = false;
    private boolean rememberLogin = false;
	/**
	 * Action shared by the sent and delivery intents and by the receiver's filter.
	 */
	private final static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	/**
	 * Stored login type read by startPhoneRegister; it stays -1 until then.
	 */
	private int loginState = -1;
    /**
     * Handles the first SMS broadcast and stops the countdown. With RESULT_OK before 60000, it
     * waits 3 seconds, unregisters itself and starts polling, counting the wait as 3000 ms. Any
     * other result, or a broadcast that arrives late, goes to the register view.
     */
    private BroadcastReceiver smsSentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(smsPending == true)
			{
				smsPending = false;
				countdownActive = false;
				if(elapsedMillis < 60000)
				{
					 switch (getResultCode())
					  {
							case Activity.RESULT_OK:
								handler.postDelayed(new Runnable()
								{
									@Override
									public void run() {
										if(receiverUnregistered == false)
										{
											BridetraSdk.getInstance().getViewController().getHostActivity().unregisterReceiver(smsSentReceiver);
											receiverUnregistered = true;
										}
										if(smsVerifier==null)
										{
											smsVerifier = new SmsVerifier();
										}
										smsVerifier.verifySmsCode();
									}	 
							 	},3000);
								// Added straight away rather than when the delayed task runs.
								elapsedMillis = elapsedMillis + 3000;
								break;
							default:
								fallbackToRegister();
								break;
					  }
				}
				else
				{
					fallbackToRegister();
				}
			}
		}
	};	
	/**
	 * These RequestListener callbacks have empty bodies; the flows above report through BytesCodec
	 * callbacks instead.
	 */
	@Override
	public void onSuccess(int reqId, BaseResult resp, int extra)
	{
	}
	@Override
	public void onEvent(Event e, int extra)
	{
	}
	@Override
	public void onProgress(long current, long total, int notifyId)
	{
	}
	@Override
	public void onFailure(int reqId, int status, int errCode, String desc)
	{
	}
}
