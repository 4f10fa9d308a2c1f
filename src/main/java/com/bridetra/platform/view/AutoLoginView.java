/*
 * Shows which account is being signed in automatically. bind takes a LoginAccount, inflates the
 * progress layout and hands off to initViews. initViews picks a label string by account type,
 * decodes the user name for types 2 and 3, and wires the button. Pressing the button turns off
 * quick auto-login, records two stats entries, dismisses the current dialog and asks the view
 * controller to show the user login view instead.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.account.QuickLoginController;
import com.bridetra.platform.model.LoginAccount;
import com.bridetra.platform.stats.StatsAgent;
import com.bridetra.platform.types.ViewEvent;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.util.ResUtil;
import com.bridetra.platform.util.StringCodec;

/**
 * 自动登录时显示当前登录账号的提示框
 * 布局文件 dk_user_auto_login_dialog_progress.xml
 */
public class AutoLoginView extends BaseDialogView {

    private LoginAccount account;
    private TextView typeLabel;
    private TextView nameView;
    private int loginType;
    private String userName;

    /**
     * Static and public, so it holds the button of the most recently initialised instance; each
     * initViews call overwrites it.
     */
    public static View loginButton;

    public AutoLoginView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void setViewType() {
        // Runs from the BaseDialogView constructor before context is stored, so this override only
        // assigns viewType.
        this.viewType = ViewType.VT_AuToLoginView;
    }

    @Override
    public void onViewEvent(ViewEvent venum, Object arg1) {

    }

    @Override
    public void bind(Object arg) {
        // The cast is unchecked, so arg must be a non-null LoginAccount because initViews reads
        // it. rootView must be inflated before initViews runs, since findView searches inside it.
        this.account = (LoginAccount) arg;
        rootView = (ViewGroup) View.inflate(this.context,
                ResUtil.getLayoutId(this.context, "dk_user_auto_login_dialog_progress"), null);
        initViews();
    }

    public void initViews() {

        typeLabel = (TextView) findView(ResUtil.getId(context, "dk_user_auto_login_id_type"));
        nameView = (TextView) findView(ResUtil.getId(context, "dk_user_auto_login_name"));
        loginButton = findView(ResUtil.getId(context, "dk_user_auto_login_btn"));

        // Both values are read once here; userName may be replaced by its decoded form below
        // before it is shown.
        loginType = account.getType();
        userName = account.getName();

        // 1: 多酷账号, 2: 百度账号, 3: 新浪账号
        if (loginType == 1) {
            typeLabel.setText(ResUtil.getStringId(BridetraSdk.getInstance().getContext(),
                            "dk_user_auto_login_dialog_msg_bridetra")
            );
        } else if (loginType == 2) {
            typeLabel.setText(ResUtil.getStringId(BridetraSdk.getInstance().getContext(),
                            "dk_user_auto_login_dialog_msg_baidu")
            );
            // Only types 2 and 3 pass the stored name through StringCodec.decode. Type 1 and any
            // other type display the name as stored.
            userName = StringCodec.decode(userName);
        } else if (loginType == 3) {
            typeLabel.setText(ResUtil.getStringId(BridetraSdk.getInstance().getContext(),
                            "dk_user_auto_login_dialog_msg_sina")
            );
            userName = StringCodec.decode(userName);
        } else {
            // Any unrecognised type falls back to the same label string as type 1.
            typeLabel.setText(ResUtil.getStringId(BridetraSdk.getInstance().getContext(),
                            "dk_user_auto_login_dialog_msg_bridetra")
            );
        }
        nameView.setText(userName);

        loginButton.setEnabled(true);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared QuickLoginController flag first. Then it dismisses whichever
                // dialog the view controller holds as current and opens the login view with a null
                // argument.
                QuickLoginController.autoLoginEnabled = false;
                StatsAgent.getInstance().recordAction("23");
                StatsAgent.getInstance().recordEvent(BridetraSdk.getInstance().getContext(), "cp_auto_login_logout");
                BridetraSdk.getInstance().getViewController().getCurrentDialog().dismiss();
                BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView, null);
            }
        });
    }
}
