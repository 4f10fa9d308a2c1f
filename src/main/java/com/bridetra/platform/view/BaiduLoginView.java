/*
 * Signs a user in with a Baidu account through SapiHelper, then exchanges the returned Baidu uid
 * for a platform account. bind inflates the layout and loads the saved accounts. setupViews fills
 * in the first saved account. A login click either sends the saved credentials to the host
 * activity or calls startLogin. SAPI callbacks post to the handler, so handleLoginResult and
 * handleVerifyImgResult run on the handler's thread, and each callback forwards only while it is
 * still the current one. The verify-code row and the account drop-down popup share the fields that
 * hold the last chosen saved account.
 */
package com.bridetra.platform.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.sapi2.SapiCallBack;
import com.baidu.sapi2.SapiHelper;
import com.baidu.sapi2.Utils;
import com.baidu.sapi2.account.DisplayAccount;
import com.baidu.sapi2.callback.LoginCallBack;
import com.baidu.sapi2.model.LoginResponse;
import com.baidu.sapi2.utils.LoginProtectAcitivity;
import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.account2.BytesCodec;
import com.bridetra.platform.model.UserInfo;
import com.bridetra.platform.types.ViewEvent;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.model.LoginInfo;
import com.bridetra.platform.request.JsonPostDataBuilder;
import com.bridetra.platform.util.Prefs;
import com.bridetra.platform.util.ResUtil;
import com.bridetra.platform.util.Toaster;
import com.bridetra.platform.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaiduLoginView extends BaseDialogView {
    private EditText accountInput;
    private EditText passwordInput;
    private EditText verifyCodeInput;
    private ImageView verifyCodeImage;
    private Button verifyButton;
    private Button loginButton;
    private CheckBox rememberCheckBox;
    private LinearLayout verifyCodeLayout;
    /**
     * Credentials of the saved account last put into the inputs, taken either from the first
     * stored account or from a popup pick; the login click compares the inputs against these to
     * choose the stored-credential path.
     */
    private String savedUserId = "";
    private String savedPassword = "";
    /**
     * The password as shown in the field after truncatePassword. If the field still equals this,
     * the user has not typed over it, and the full savedPassword is sent instead.
     */
    private String displayPassword = "";
    private String savedUsername = "";
    /**
     * True while a SAPI login is pending. startLogin cancels the pending request when this is set,
     * and setLoggingIn keeps the inputs disabled to match.
     */
    private boolean loggingIn = false;
    private BaiduLoginCallBack loginCallBack = null;
    private DisplayAccount displayAccount = null;
    private boolean verifyImgLoading = false;
    private VerifyImgCallBack verifyCallBack = null;
    private LoadingDialog loadingDialog;
    /**
     * Login type used for the retry after result 400401. It starts at 3, the phone-number dialog
     * sets it to 1 or 2, and the second retry branch puts it back to 3.
     */
    private int loginType = 3;
    /**
     * Moves SAPI results onto the thread that built this handler. What 1 is a login result and
     * what 2 a verify-image result; arg1 carries the callback's 0/1 flag, read as isLogin, and
     * arg2 carries the result code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean flag = true;
            switch (msg.what) {
            case 1:
                BaiduLoginView.this.handleLoginResult(msg.arg1 == 1?flag: false, msg.arg2, msg.obj);
                break;
            case 2:
                BaiduLoginView.this.handleVerifyImgResult(msg.arg1 == 1?flag: false, msg.arg2, msg.obj);
            }

        }
    };
    private ImageButton foldButton;
    private View foldContainer;
    private List<AccountInfo> savedAccounts;
    private List<HashMap<String, Object>> adapterData;
    private SimpleAdapter accountAdapter;
    private List<AccountInfo> accounts;
    private PopupWindow accountPopup;
    private ListView accountListView;
    /**
     * Tracks whether the account popup is open; showAccountPopup sets it and the dismiss listener
     * or the fold click clears it.
     */
    private boolean popupShowing;
    private BaiduLoginView.ClearListener clearCallback;
    private int popupHeight;
    private Activity activity;
    private String currentUsername;
    private String currentPassword;
    /**
     * Verify-code token (mVcodeStr) from the last result that asked for a code. startLogin sends
     * it with the typed code, and hiding the verify row clears it.
     */
    private String verifyCode;

    public BaiduLoginView(Context context) {
        super(context);
    }

    @Override
    public void bind(Object dataObject) {
        // The host activity, not the constructor context, is used from here on for inflating,
        // resources, toasts and dialogs.
        this.activity = BridetraSdk.getInstance().getViewController().getHostActivity();
        if(BridetraSdk.getInstance().isLandscape()) {
            this.rootView = (ViewGroup)View.inflate(this.activity, ResUtil.getLayoutId(this.activity, "dk_login_baidu_landscape"), null);
        } else {
            this.rootView = (ViewGroup)View.inflate(this.activity, ResUtil.getLayoutId(this.activity, "dk_login_baidu"), null);
        }

        // Must be read before setupViews, which copies this list into accounts and fills in its
        // first entry.
        this.savedAccounts = BridetraSdk.getInstance().getViewController().getAccountStore().getAccounts();
        this.setupViews();
        this.setClickListeners();
    }

    public void setupViews() {
        this.loadingDialog = new LoadingDialog(this.activity);
        this.loadingDialog.setOnCancelListener(this.cancelListener);
        this.initTitleBar();
        this.initCloseButton();
        this.titleText.setText(this.getString("dk_tv_string_login_with_bd_account"));
        this.accountInput = (EditText)this.findView(this.resId("dk_account_input_edit_login_baidu"));
        this.passwordInput = (EditText)this.findView(this.resId("dk_pwd_input_edit_login_baidu"));
        // Emptying the account field, where a name of only spaces counts as empty after trim, also
        // empties the password field.
        this.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().trim();
                if(text.equals("")) {
                    BaiduLoginView.this.passwordInput.setText("");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.rememberCheckBox = (CheckBox)this.findView(this.resId("dk_user_login_checkbox_login_baidu"));
        this.verifyCodeInput = (EditText)this.findView(this.resId("dk_verify_input_login_baidu_edit"));
        this.verifyCodeImage = (ImageView)this.findView(this.resId("dk_verifycode_img"));
        this.verifyCodeLayout = (LinearLayout)this.findView(this.resId("account_verifycode_layout"));
        this.verifyButton = (Button)this.findView(this.resId("dk_verify_input_login_baidu"));
        this.loginButton = (Button)this.findView(this.resId("dk_btn_login"));
        this.foldContainer = this.findView(this.resId("dk_account_pop_fold_unfold_container"));
        this.foldButton = (ImageButton)this.findView(this.resId("dk_account_pop_fold_unfold"));
        this.foldButton.setBackgroundResource(ResUtil.getDrawableId(this.activity, "dk_image_btn_unfold"));
        this.accountListView = new ListView(this.activity);
        this.accountListView.setCacheColorHint(0);
        this.accountListView.setDivider(new ColorDrawable(-3355444));
        this.accountListView.setDividerHeight(1);
        this.accountListView.setSelector(ResUtil.getColorId(this.activity, "dk_transparent"));
        // The input's width can still be zero before layout, so the fold click sets the width
        // again before showing. -2 is the wrap-content height.
        this.accountPopup = new PopupWindow(this.accountListView, this.accountInput.getWidth(), -2, true);
        this.accountPopup.setOutsideTouchable(true);
        Drawable drawable = this.activity.getResources().getDrawable(ResUtil.getDrawableId(this.activity, "dk_pop_bg"));
        this.accountPopup.setBackgroundDrawable(drawable);
        // Runs on every dismissal, including touches outside the popup, so the flag and the arrow
        // icon stay in step with the popup.
        this.accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BaiduLoginView.this.popupShowing = false;
                BaiduLoginView.this.foldButton.setBackgroundResource(ResUtil.getDrawableId(BaiduLoginView.this.activity, "dk_image_btn_unfold"));
            }
        });
        // Handed to the adapter; deleting the account whose name is in the input empties both
        // fields through this.
        this.clearCallback = new BaiduLoginView.ClearListener() {
            @Override
            public void onClear() {
                BaiduLoginView.this.accountInput.setText("");
                BaiduLoginView.this.passwordInput.setText("");
            }
        };
        // Order matters: accounts must be copied before setupAccountPopup builds the rows from it.
        this.loadAccounts(-1);
        this.setupAccountPopup();

        // With saved accounts, the first one fills the inputs and the saved* fields, and focus
        // moves to the login button. With none, the fold controls are hidden because the popup
        // would be empty.
        if(this.savedAccounts != null && this.savedAccounts.size() != 0) {
            String username = this.savedAccounts.get(0).getUserName();
            this.accountInput.setText(username);
            this.accountInput.setSelection(username.length());
            String password = this.savedAccounts.get(0).getPassword();
            this.passwordInput.setText(this.truncatePassword(password));
            this.passwordInput.setSelection(this.truncatePassword(password).length());
            this.savedUsername = username;
            this.savedUserId = this.savedAccounts.get(0).getUserId();
            this.savedPassword = password;
            this.displayPassword = this.truncatePassword(password);
            this.loginButton.setFocusable(true);
            this.loginButton.requestFocus();
        } else {
            this.foldContainer.setVisibility(View.GONE);
            this.foldButton.setVisibility(View.GONE);
        }

        // Start with the verify row hidden, which also drops any old verify token.
        this.setVerifyCodeVisible(false);
    }

    // Result codes come from the Baidu login service.
    private void handleLoginResult(boolean isLogin, int resultCode, Object result) {
        // Every non-zero branch dismisses the loading dialog. All of them except the 400401 retry
        // with a chosen type also call setLoggingIn(false) so the inputs can be edited again.
        switch (resultCode) {
        case -200:
        case -105:
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_network_fail");
            break;
        case 0: {
            // On code 0 the loading dialog stays up. The typed name and the uid from the response
            // are built into request params for convertBaiduAccount, which answers through the
            // BytesCodec below.
            LoginResponse response = (LoginResponse) result;
            if(response != null) {
                this.currentUsername = this.accountInput.getEditableText().toString();
                String uid = response.mUid;
                String params = JsonPostDataBuilder.getInstance().buildBaiduLoginParams(this.currentUsername, uid);
                // The remember checkbox is stored before conversion; the failure branch below
                // overwrites it with false.
                this.saveRememberState();
                this.cancelCallback.convertBaiduAccount(new BytesCodec() {
                    @Override
                    public void onSuccess(int requestType, Object data) {
                        UserInfo userInfo = (UserInfo) data;
                        String userId = userInfo.getUserId();
                        String token = userInfo.getToken();
                        String userName = userInfo.getUserName();
                        BaiduLoginView.this.loadingDialog.dismiss();
                        // On success the platform account and its session are stored before the
                        // host activity is finished, which ends the login flow.
                        BridetraSdk.getInstance().getViewController().getAccountStore().saveAccount(userId, token, userName);
                        BridetraSdk.getInstance().getViewController().getAccountStore().updateSession(userInfo.getSessionId(), true);
                        BridetraSdk.getInstance().getViewController().getHostActivity().finish();
                    }

                    @Override
                    public void onFailure(int requestType, int errorCode, String message) {
                        BaiduLoginView.this.loadingDialog.dismiss();
                        BaiduLoginView.this.setLoggingIn(false);
                        BaiduLoginView.this.accountInput.requestFocus();
                        // A failed conversion clears the remember flag and re-enables input. Codes
                        // 504, 1000 and 1001 share one toast, and any other code gets the other.
                        Prefs.getInstance(BaiduLoginView.this.activity).putBoolean("dk_remember_login_state", false);
                        switch (errorCode) {
                        case 504:
                        case 1000:
                        case 1001:
                            Toaster.show(BaiduLoginView.this.activity,
                                    "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01");
                            break;
                        default:
                            Toaster.show(BaiduLoginView.this.activity, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
                            break;
                        }
                    }
                }, this.currentUsername, params, 2);
            }
            break;
        }
        case 1:
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_account_format_error");
            this.accountInput.requestFocus();
            break;
        case 2:
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_account_not_exists");
            this.accountInput.requestFocus();
            break;
        case 4:
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_password_wrong");
            this.passwordInput.requestFocus();
            break;
        case 6: {
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_verifycode_input_error");
            // A wrong code brings a new token; a fresh image is requested for it and the token is
            // kept for the next startLogin.
            LoginResponse response = (LoginResponse) result;
            if(response != null) {
                String vcodeStr = response.mVcodeStr;
                this.loadVerifyImg(isLogin, vcodeStr);
                this.verifyCode = vcodeStr;
            }
            this.verifyCodeInput.requestFocus();
            break;
        }
        case 16:
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_cannot_login");
            break;
        case 257: {
            // A verify code is required before logging in.
            this.loadingDialog.dismiss();
            LoginResponse response = (LoginResponse) result;
            this.showMessage("dk_verifycode_hint");
            this.setLoggingIn(false);
            this.setVerifyCodeVisible(true);
            if(response != null) {
                String vcodeStr = response.mVcodeStr;
                this.loadVerifyImg(isLogin, vcodeStr);
                this.verifyCode = vcodeStr;
            }
            this.verifyCodeInput.requestFocus();
            break;
        }
        case 110024:
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_account_not_activate");
            break;
        case 110031:
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_verifycode_input_error");
            this.verifyCodeInput.requestFocus();
            break;
        case 120013:
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_password_format_error");
            this.passwordInput.requestFocus();
            break;
        case 400401:
            // The input is ambiguous: ask whether it is a phone number, then retry with that login type.
            this.loadingDialog.dismiss();
            // The first 400401, under type 3, asks the user and retries with type 2 on the
            // positive button or type 1 on the negative. A 400401 on that retry arrives here with
            // type 1 or 2, retries once more with the same type and resets to 3.
            if(this.loginType == 3) {
                this.setLoggingIn(false);
                this.accountInput.requestFocus();
                new AlertDialog.Builder(this.activity).setTitle("\u5b89\u5168\u63d0\u793a")
                        .setMessage(ResUtil.getStringId(this.activity, "dk_username_or_phone"))
                        .setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaiduLoginView.this.startLogin(2);
                        // Setting the type after startLogin still comes before any result, because
                        // results reach handleLoginResult only through a later handler message.
                        BaiduLoginView.this.loginType = 2;
                    }
                }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaiduLoginView.this.startLogin(1);
                        BaiduLoginView.this.loginType = 1;
                    }
                }).show();
                break;
            }
            this.startLogin(this.loginType);
            this.loginType = 3;
            break;
        default:
            this.loadingDialog.dismiss();
            this.setLoggingIn(false);
            this.showMessage("dk_unknown_error");
            break;
        }
    }

    /**
     * Replacing verifyCallBack makes any earlier image callback drop its result, since
     * VerifyImgCallBack forwards only while it is the current one. isLogin is passed through so
     * the result handler receives it.
     */
    private void loadVerifyImg(boolean isLogin, String verifyCodeStr) {
        if(this.verifyImgLoading) {
            SapiHelper.getInstance().cancelRequest();
        }

        this.verifyCallBack = new BaiduLoginView.VerifyImgCallBack(isLogin);
        SapiHelper.getInstance().getVerifyImg(this.verifyCallBack, verifyCodeStr);
    }

    /**
     * Reads the three inputs, cancels a pending login and installs a new BaiduLoginCallBack so a
     * late result from the old request is dropped. When Utils.isValid rejects the stored token,
     * both the token and the typed code go to login as null. loggingIn is set only when
     * SapiHelper.login returns true.
     */
    private void startLogin(int type) {
        String username = this.accountInput.getEditableText().toString();
        String password = this.passwordInput.getEditableText().toString();
        String inputCode = this.verifyCodeInput.getEditableText().toString();
        String vcodeStr = this.verifyCode;
        if(this.loggingIn) {
            SapiHelper.getInstance().cancelRequest();
        }

        // Created with offline false, so every login result reaches handleLoginResult with isLogin
        // false, and that value is passed on to loadVerifyImg.
        this.loginCallBack = new BaiduLoginView.BaiduLoginCallBack(this.activity, false);
        if(SapiHelper.getInstance().login(this.loginCallBack, type, username, password, !Utils.isValid(vcodeStr)?null: vcodeStr, !Utils.isValid(vcodeStr)?null: inputCode, false, this.displayAccount)) {
            this.setLoggingIn(true);
            this.accountInput.clearFocus();
            this.passwordInput.clearFocus();
            this.verifyCodeInput.clearFocus();
        }

    }

    /**
     * Code 0 with bytes decodes the image. If decoding gives null, the old image stays but the row
     * is still shown. Code -200 and any other non-zero code re-enable input and toast.
     */
    private void handleVerifyImgResult(boolean isLogin, int resultCode, Object response) {
        switch (resultCode) {
        case -200:
            this.setLoggingIn(false);
            this.showMessage("dk_network_fail");
            break;
        case 0:
            if(response != null) {
                byte[] imageBytes = (byte[])response;
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                if(bitmap != null) {
                    this.verifyCodeImage.setImageBitmap(bitmap);
                }

                this.setVerifyCodeVisible(true);
                this.verifyCodeInput.requestFocus();
            }
            break;
        default:
            this.setLoggingIn(false);
            this.showMessage("dk_cannot_login");
        }

    }

    /**
     * Resolves the named string resource through ResUtil and toasts its text.
     */
    private void showMessage(String resId) {
        Toaster.show(this.activity, this.activity.getResources().getString(ResUtil.getStringId(this.activity, resId)));
    }

    /**
     * Locking also clears focus from the three inputs. Unlocking only re-enables them, so callers
     * set focus themselves with requestFocus.
     */
    private void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
        if(loggingIn) {
            this.accountInput.setEnabled(false);
            this.passwordInput.setEnabled(false);
            this.verifyCodeInput.setEnabled(false);
            this.verifyButton.setEnabled(false);
            this.loginButton.setEnabled(false);
            this.passwordInput.clearFocus();
            this.verifyCodeInput.clearFocus();
            this.accountInput.clearFocus();
        } else {
            this.accountInput.setEnabled(true);
            this.passwordInput.setEnabled(true);
            this.verifyCodeInput.setEnabled(true);
            this.loginButton.setEnabled(true);
            this.verifyButton.setEnabled(true);
        }

    }

    /**
     * Hiding drops the verify token so the next login sends no code; showing keeps whatever token
     * is stored.
     */
    private void setVerifyCodeVisible(boolean visible) {
        if(visible) {
            this.verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            this.verifyCode = null;
            this.verifyCodeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one row map for each entry of accounts, in the same order, so a row's position
     * indexes the same AccountInfo in the adapter's accounts list. Each call sets a new adapter.
     */
    private void setupAccountPopup() {
        this.adapterData = new ArrayList<HashMap<String, Object>>();
        int size = this.accounts.size();

        for (int i = 0; i < size; ++i) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("user_name", this.accounts.get(i).getUserName());
            map.put("delete_drawable", ResUtil.getDrawableId(this.activity, "dk_list_unfold_selector"));
            this.adapterData.add(map);
        }

        // The user_name and delete_drawable keys fill the row's text view and delete image.
        this.accountAdapter = new BaiduLoginView.AccountListAdapter(this.activity, this.adapterData, ResUtil.getLayoutId(this.activity, "dk_simple_adapter_item"), new String[]{"user_name", "delete_drawable"}, new int[]{ResUtil.getId(this.activity, "dk_adapter_item_textview"), ResUtil.getId(this.activity, "dK_adaper_item_delete")}, this.accounts, this.clearCallback);
        this.accountListView.setAdapter(this.accountAdapter);
    }

    @Override
    public void onViewEvent(ViewEvent viewEvent, Object eventData) {
        // Host events: success closes the host activity, failure only dismisses the loading
        // dialog, and need-login runs showRelogin.
        if(viewEvent == ViewEvent.ET_LoginSucess) {
            this.loadingDialog.dismiss();
            BridetraSdk.getInstance().getViewController().getHostActivity().finish();
        } else if(viewEvent == ViewEvent.ET_LoginFailed) {
            this.loadingDialog.dismiss();
        } else if(viewEvent == ViewEvent.ET_NeedLogin) {
            this.showRelogin();
            this.loadingDialog.dismiss();
        }

    }

    /**
     * Removes the account whose id is in savedUserId from the store and rebuilds the popup list.
     * The name input is kept and only the password is cleared; the fold controls are hidden when
     * no accounts remain.
     */
    public void showRelogin() {
        this.passwordInput.setText("");
        this.passwordInput.requestFocus();
        Toaster.show(this.activity, this.getString("dk_need_relogin"));
        BridetraSdk.getInstance().getViewController().getAccountStore().removeAccount(this.savedUserId);
        this.reloadAccounts();
        if(this.savedAccounts == null || this.savedAccounts.size() == 0) {
            this.foldContainer.setVisibility(View.GONE);
            this.foldButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setViewType() {
        this.viewType = ViewType.VT_BaiDuLoginView;
    }

    @Override
    protected void setClickListeners() {
        this.closeButton.setOnClickListener(this);
        this.closeContainer.setOnClickListener(this);
        this.verifyButton.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.foldContainer.setOnClickListener(this);
        this.foldButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == this.resId("dk_verify_input_login_baidu")) {
            this.loadVerifyImg(false, this.verifyCode);
        } else if(viewId == this.resId("dk_btn_login")) {
            LoginInfo info = new LoginInfo();
            this.currentUsername = this.accountInput.getText().toString();
            this.currentPassword = this.passwordInput.getText().toString();
            // Both inputs must be non-empty before any request; an empty one gets a toast and
            // takes focus.
            if(this.currentUsername.equals("") || this.currentUsername == null) {
                Toaster.show(this.activity, "\u8bf7\u8f93\u5165\u7528\u6237\u540d\u6216\u624b\u673a\u53f7\u6216\u90ae\u7bb1\u5730\u5740\uff01");
                this.focusAccount();
                return;
            }

            if(this.currentPassword.equals("") || this.currentPassword == null) {
                Toaster.show(this.activity, "\u8bf7\u8f93\u5165\u5bc6\u7801\uff01");
                this.focusPassword();
                return;
            }

            // An unchanged saved account logs in with its stored credentials.
            if(this.savedUsername.equals(this.currentUsername) && !this.savedUsername.trim().equals("") && this.displayPassword.equals(this.currentPassword) && !this.displayPassword.equals("")) {
                // Example: a 20-character saved password shows as its first 12. If the field still
                // holds those 12, the full 20-character savedPassword is sent to the host activity
                // with login type 0 through ET_DOBdLoginAciton.
                info.setUserId(this.savedUserId);
                info.setPassword(this.savedPassword);
                info.setLoginType(0);
                this.loadingDialog.showMessage(this.getString("dk_logining"));
                BridetraSdk.getInstance().getViewController().getHostActivity().dispatchEvent(this.getViewType(), ViewEvent.ET_DOBdLoginAciton, info, this.getViewId());
            } else {
                this.loadingDialog.showMessage(this.getString("dk_logining"));
                // Otherwise the typed credentials go to SAPI with type 3, and the answer comes
                // back through handleLoginResult.
                this.startLogin(3);
            }

            this.hideSoftInput();
            // The remember checkbox is stored on both paths right after the request starts.
            this.saveRememberState();
        } else if(viewId == this.resId("dk_account_pop_fold_unfold_container")) {
            this.foldButton.performClick();
        } else if(viewId == this.resId("dk_account_pop_fold_unfold")) {
            if(this.accountPopup != null) {
                // Opens only when both the popup and the flag say it is closed; in any other case
                // the click closes it.
                if(!this.accountPopup.isShowing() && !this.popupShowing) {
                    if(!this.accountPopup.isShowing()) {
                        this.accountPopup.setWidth(this.accountInput.getWidth());
                        // Up to three rows wrap their content. More rows cap the height at 3.5
                        // times the input's height, so a 40 px input gives 140 px.
                        if(this.accountListView.getCount() <= 3) {
                            this.accountPopup.setHeight(-2);
                        } else {
                            this.popupHeight = (int)((double)this.accountInput.getHeight() * 3.5D);
                            this.accountPopup.setHeight(this.popupHeight);
                        }

                        this.showAccountPopup(this.accountInput);
                        this.foldButton.setBackgroundResource(ResUtil.getDrawableId(this.activity, "dk_image_btn_fold"));
                    }
                } else {
                    this.accountPopup.dismiss();
                    this.popupShowing = false;
                    this.foldButton.setBackgroundResource(ResUtil.getDrawableId(this.activity, "dk_image_btn_unfold"));
                }
            }
        } else if(viewId == ResUtil.getId(this.activity, "dk_close")) {
            // Closing asks the host activity to go back to the previous view.
            BridetraSdk.getInstance().getViewController().getHostActivity().dispatchEvent(this.viewType, ViewEvent.ET_BackToLastView, (Object)null, this.getViewId());
        } else if(viewId == ResUtil.getId(this.activity, "dk_close_container")) {
            this.closeButton.performClick();
        }

    }

    /**
     * The popup is shown only when the adapter has rows, but popupShowing is set either way, so
     * the next fold click takes the dismiss branch.
     */
    private void showAccountPopup(View anchor) {
        if(this.accountAdapter.getCount() > 0) {
            this.accountPopup.showAsDropDown(anchor);
        }

        this.popupShowing = true;
    }

    private void saveRememberState() {
        if(this.rememberCheckBox.isChecked()) {
            Prefs.getInstance(this.activity).putBoolean("dk_remember_login_state", true);
        } else {
            Prefs.getInstance(this.activity).putBoolean("dk_remember_login_state", false);
        }

    }

    private void focusPassword() {
        this.passwordInput.requestFocus();
    }

    private void focusAccount() {
        this.accountInput.requestFocus();
    }

    /**
     * Only mode -1 does anything. It copies savedAccounts into a new list, so a later store reload
     * does not change the list an existing adapter holds.
     */
    private void loadAccounts(int mode) {
        if(mode == -1) {
            this.accounts = new ArrayList<AccountInfo>(this.savedAccounts);
        }

    }

    /**
     * A null password becomes empty. One longer than 13 characters is cut to its first 12, so a
     * 14-character password shows 12 while a 13-character one is shown whole.
     */
    private String truncatePassword(String password) {
        if(password == null) {
            password = "";
        } else if(password.length() > 13) {
            password = password.substring(0, 12);
        }

        return password;
    }

    /**
     * Reads the store again, copies it into a fresh accounts list and rebuilds the adapter; the
     * popup is dismissed when no accounts are left.
     */
    private void reloadAccounts() {
        this.savedAccounts = BridetraSdk.getInstance().getViewController().getAccountStore().getAccounts();
        this.loadAccounts(-1);
        this.setupAccountPopup();
        if(this.accounts.size() < 1) {
            this.accountPopup.dismiss();
        }

    }

    interface ClearListener {
        void onClear();
    }

    /**
     * Tags each image result with the isLogin flag as 0 or 1 and forwards it only while this
     * instance is still verifyCallBack.
     */
    private class VerifyImgCallBack implements SapiCallBack {
        private int loginType = 0;

        public VerifyImgCallBack(boolean isLogin) {
            this.loginType = isLogin?1:0;
        }

        @Override
        public void onEvent(int resultCode, Object obj) {
            if(this == BaiduLoginView.this.verifyCallBack) {
                BaiduLoginView.this.handler.sendMessage(BaiduLoginView.this.handler.obtainMessage(2, this.loginType, resultCode, obj));
            }

        }
    }

    private class BaiduLoginCallBack extends LoginCallBack {
        private int loginType = 0;

        public BaiduLoginCallBack(Activity activity,boolean offline) {
            super(activity);
            this.loginType = offline ?1: 0;
        }

        /**
         * Opens LoginProtectAcitivity with the given url under request code 1000.
         */
        @Override
        public boolean onOptionalProtectEvent(int eventCode, String url) {
            Intent intent = new Intent(BaiduLoginView.this.activity, LoginProtectAcitivity.class);
            intent.putExtra("protect_url", url);
            activity.startActivityForResult(intent, 1000);
            return false;
        }

        @Override
        public void onEvent(int resultCode, Object response) {
            // A result from a callback replaced by a later startLogin is dropped here.
            if(this == BaiduLoginView.this.loginCallBack) {
                BaiduLoginView.this.handler.sendMessage(BaiduLoginView.this.handler.obtainMessage(1, this.loginType, resultCode, response));
            }

        }
    }

    /**
     * Row data supplies the names, while the parallel accounts list supplies the AccountInfo at
     * the same position for picking and deleting.
     */
    class AccountListAdapter extends SimpleAdapter {
        private List<HashMap<String, Object>> data;
        private List<AccountInfo> accounts;
        private BaiduLoginView.ClearListener clearListener;

        public AccountListAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to, List<AccountInfo> accounts, BaiduLoginView.ClearListener clearListener) {
            super(context, data, resource, from, to);
            this.data = data;
            this.accounts = accounts;
            this.clearListener = clearListener;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long)position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BaiduLoginView.ViewHolder holder;
            // A row is inflated once and its views are kept in a ViewHolder on the tag. Reused
            // rows only get new text and listeners, which are set again on every call because the
            // position changes.
            if(convertView == null) {
                holder = new BaiduLoginView.ViewHolder();
                convertView = View.inflate(BaiduLoginView.this.activity, ResUtil.getLayoutId(BaiduLoginView.this.activity, "dk_simple_adapter_item"), (ViewGroup)null);
                convertView.setLongClickable(false);
                convertView.setFocusable(false);
                convertView.setFocusableInTouchMode(false);
                holder.nameText = (TextView)convertView.findViewById(ResUtil.getId(BaiduLoginView.this.activity, "dk_adapter_item_textview"));
                holder.deleteButton = (ImageView)convertView.findViewById(ResUtil.getId(BaiduLoginView.this.activity, "dK_adaper_item_delete"));
                holder.deleteContainer = convertView.findViewById(ResUtil.getId(BaiduLoginView.this.activity, "dK_adaper_item_delete_container"));
                convertView.setTag(holder);
            } else {
                holder = (BaiduLoginView.ViewHolder)convertView.getTag();
            }

            final String name = (String)this.data.get(position).get("user_name");
            holder.nameText.setText(name);
            // Loads the picked account into the inputs and into the saved* fields the login click
            // compares against. The password field shows the truncated form.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    BaiduLoginView.this.accountInput.setText(name);
                    BaiduLoginView.this.accountInput.setSelection(name.length());
                    String password = AccountListAdapter.this.accounts.get(position).getPassword();
                    BaiduLoginView.this.passwordInput.setText(BaiduLoginView.this.truncatePassword(password));
                    BaiduLoginView.this.passwordInput.setSelection(BaiduLoginView.this.truncatePassword(password).length());
                    BaiduLoginView.this.savedUserId = AccountListAdapter.this.accounts.get(position).getUserId();
                    BaiduLoginView.this.savedPassword = AccountListAdapter.this.accounts.get(position).getPassword();
                    BaiduLoginView.this.displayPassword = BaiduLoginView.this.truncatePassword(password);
                    BaiduLoginView.this.accountPopup.dismiss();
                    BaiduLoginView.this.savedUsername = name;
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Removes the account from the store and rebuilds the list. If the input holds
                    // that account's name, clearListener empties both fields.
                    AccountInfo account = AccountListAdapter.this.accounts.get(position);
                    String userId = account.getUserId();
                    BridetraSdk.getInstance().getViewController().getAccountStore().removeAccount(userId);
                    BaiduLoginView.this.reloadAccounts();
                    if(BaiduLoginView.this.accountInput.getText().toString().equals(account.getUserName()) && AccountListAdapter.this.clearListener != null) {
                        AccountListAdapter.this.clearListener.onClear();
                    }

                    if(AccountListAdapter.this.accounts == null || AccountListAdapter.this.accounts.size() == 0) {
                        BaiduLoginView.this.foldContainer.setVisibility(View.GONE);
                        BaiduLoginView.this.foldButton.setVisibility(View.GONE);
                    }

                }
            });
            final BaiduLoginView.ViewHolder clickedHolder = holder;
            // The whole delete area forwards its tap to the delete button.
            holder.deleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    clickedHolder.deleteButton.performClick();
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        private TextView nameText;
        private ImageView deleteButton;
        private View deleteContainer;
    }
}
