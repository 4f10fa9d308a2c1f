/*
 * Shows a full-screen translucent dialog with a WebView that loads the authorization URL.
 * AuthWebViewClient watches each page start. When a URL begins with WeiboConfig.redirectUrl,
 * loading stops and handleRedirect reads the URL's parameters and chooses success, cancel or
 * error. On success the token and uid go to SessionStore, and thirdLogin on the account API is
 * called. Its callback saves the account and tips, closes this dialog and finishes the host
 * activity. Load errors and login failures are reported through AuthListener.onError, and cancel
 * and error paths clear the remembered-login preference.
 */
package com.weibo.sdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.account2.BytesCodec;
import com.bridetra.platform.result.FullLoginResult;
import com.bridetra.platform.result.Tip;
import com.bridetra.platform.util.Prefs;
import com.bridetra.platform.util.ResUtil;
import com.weibo.sdk.android.session.SessionStore;
import com.weibo.sdk.android.util.UrlUtils;

import java.util.ArrayList;

public class AuthDialog extends Dialog {

	protected AccountApi platformHelper;
	private String url;
	private Activity activity;
	
	static FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private static int THEME = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
	private RelativeLayout rootLayout;
	private WebView webView;
	private RelativeLayout webContainer;
	private AuthListener listener;
	private com.bridetra.platform.widget.LoadingDialog progressDialog; 

	/**
	 * Set when a redirect is caught in onPageStarted. The next onPageFinished then resets it
	 * instead of dismissing the progress dialog.
	 */
	private boolean redirected = false;
	private AccessToken accessToken;
	
	public AuthDialog(Context context, String url, AuthListener listener) {
		super(context, THEME);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) context;
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// platformHelper is assigned here, so dismissAll, the progress cancel listener and
		// fetchUserInfo all depend on onCreate having run.
		platformHelper = AccountManagerSingleton.getAccountManager();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		// rootLayout must exist before initWebView runs, because initWebView adds the web
		// container to it.
		rootLayout = new RelativeLayout(getContext());
		initWebView();
		addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Cancels pending account requests, closes the progress dialog and destroys the WebView. Any
	 * exception is swallowed, so the dismiss below is always reached.
	 */
	protected void dismissAll() {
		try{
			platformHelper.cancelAllRequests();
			dismissProgress();
			if(webView != null){
				webView.stopLoading();
				webView.destroy();
			}
			
		}catch (Exception ecxtion){
		}
		this.dismiss();
	}
	
	private void initWebView() {
		webContainer = new RelativeLayout(getContext());
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthWebViewClient());
		// Loading starts before the view is attached. The view stays invisible until
		// onPageFinished makes it visible.
		webView.loadUrl(url);
		webView.setLayoutParams(MATCH_PARENT_PARAMS);
		webView.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		webContainer.addView(webView, params);
		webContainer.setGravity(Gravity.CENTER);
		// Margins are 20 left and right in both orientations. Top and bottom are 10 in landscape
		// and 30 in portrait.
		if(BridetraSdk.getInstance().isLandscape()) {
			rootLayoutParams.leftMargin = 20;
			rootLayoutParams.topMargin = 10;
			rootLayoutParams.rightMargin = 20;
			rootLayoutParams.bottomMargin = 10;
		} else {
			rootLayoutParams.leftMargin = 20;
			rootLayoutParams.topMargin = 30;
			rootLayoutParams.rightMargin = 20;
			rootLayoutParams.bottomMargin = 30;
		}
		rootLayout.addView(webContainer, rootLayoutParams);
	}
	
	private class AuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean ret = false;
			// sms: links are handed to the messaging app, with the address being the URL minus
			// "sms:". For example, "sms:12345" gives "12345". Returning true stops the WebView
			// from loading the link itself.
			if (url.startsWith("sms:")) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("address", url.replace("sms:", ""));
				intent.setType("vnd.android-dir/mms-sms");
				getContext().startActivity(intent);
				ret = true;
			} else {
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
			    String description, 
			    String failingUrl){
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The listener must be non-null, since it is called before the dialog closes.
			listener.onError(new DialogError(description, errorCode, failingUrl));
			dismiss();
		}
		
		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			// A matching URL is never shown. Its parameters are handled and loading is stopped at
			// once, so no progress dialog is opened for it.
			if (url.startsWith(WeiboConfig.redirectUrl)) {
				redirected = true;
				handleRedirect(view, url);
				view.stopLoading();
			}else{
				super.onPageStarted(view, url, favicon);
				// The progress text is looked up by resource name at run time.
				showProgress(getContext().getResources().getString(ResUtil.getStringId(getContext(), "dk_xinlang_weibo_progress_info")));
			}
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
			if(redirected) {
				redirected = false;
			}else{
				dismissProgress();
			}
			// Runs after every finished page, so the WebView becomes visible after the first load
			// whether or not it was a redirect.
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels that load. No callback or listener is told about it.
			handler.cancel();
		}
	}

	/**
	 * Chooses the outcome from the redirect parameters. With no error and no error_code it is a
	 * success. An error of "access_denied" is a cancel. Anything else is an error, with the code
	 * taken as 0 when error_code is missing. A non-numeric error_code makes parseInt throw.
	 */
	private void handleRedirect(WebView view, String url) {
		Bundle values = UrlUtils.parseUrl(url);
		String error = values.getString("error");
		String error_code = values.getString("error_code");
		if (error == null && error_code == null) {
			onAuthSuccess(values);
		} else if ("access_denied".equals(error)) {
			// 用户或授权服务器拒绝授予数据访问权限
			onAuthCancel();
		} else {
			if(error_code == null){
				onAuthError(new WeiboException(error, 0));
			}else{
				onAuthError(new WeiboException(error, Integer.parseInt(error_code)));
			}
		}
	}

	protected void showProgress(String progressMessage){
		// A new progress dialog is built only when none is showing, so several page starts in a
		// row do not stack dialogs.
		if (!(progressDialog != null && progressDialog.isShowing())) {
			progressDialog = new com.bridetra.platform.widget.LoadingDialog(getContext());
			progressDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Any key event on the progress dialog tears down the whole auth dialog.
					// Returning false leaves the event unconsumed.
					dismissAll();
					return false;
				}
			});

			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					platformHelper.cancelAllRequests();
				}
			});
			progressDialog.showMessage(progressMessage);
		}
	}

	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private void fetchUserInfo(final String uid, String access_token, final int type) {
		platformHelper.thirdLogin(uid,	access_token, type, new BytesCodec(){
			
			@Override
			public void onSuccess(int action, Object responseData){
				FullLoginResult AccountInfo = null;
				// The cast assumes thirdLogin delivers a FullLoginResult. Any other type throws
				// ClassCastException inside the callback.
				AccountInfo = (FullLoginResult) responseData;
				String mUid = AccountInfo.getUserId();
				String sdkUserName = AccountInfo.getUserName();
				String password = AccountInfo.getPassword();
				ArrayList<Tip> tips = AccountInfo.getTips();
				BridetraSdk.getInstance().getViewController().getAccountStore().saveTips(tips,true);
				BridetraSdk.getInstance().getViewController().getAccountStore().saveAccount(mUid,password,sdkUserName);
				dismissProgress();
				dismiss();
				// The host activity is finished only after this dialog and its progress dialog are
				// dismissed.
				BridetraSdk.getInstance().getViewController().getHostActivity().finish();
			}
			
			@Override
			public void onFailure(int action, int statusCode, String message){
				dismissProgress();
				onAuthError(new WeiboException(message, statusCode));
				// Here url is the dialog's starting URL field, not a redirect URL, because this
				// callback belongs to AuthDialog's method.
				listener.onError(new DialogError(message, statusCode, url));
				dismiss();
			}
			
		} );
	}

	private void onAuthSuccess(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		// A missing expires_in makes parseLong throw here, before anything is saved.
		accessToken = new AccessToken(token,expires_in);
		// The token and uid are stored only when the token is valid, but fetchUserInfo is called
		// in either case.
		if (accessToken.isValid()) {
			SessionStore.saveToken(getContext(),accessToken);
			SessionStore.saveUid(getContext(), uid);
		}
		fetchUserInfo(uid, token, 3);
		
	}

	private void onAuthCancel() {
		dismissProgress();
		dismiss();
		clearLoginState();
	}

	private void onAuthError(WeiboException e) {
		clearLoginState();
	}
	
	/**
	 * Turns the remembered-login flag off in the platform preferences, so the saved login is not
	 * reused.
	 */
	private void clearLoginState() {
		Prefs.getInstance(getContext()).putBoolean("dk_remember_login_state", false);
	}
	
	@Override
	public void onBackPressed() {
		// Back first moves through the WebView's history. Only when there is none does it cancel
		// the authorization.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			onAuthCancel();
			dismiss();
		}
	}

}
