/*
 * Base for dialog screens. The constructor calls the subclass's setViewType, stores the context
 * and builds a cancel listener that asks the account manager to cancel all requests. Subclasses
 * fill rootView in bind. findView, initTitleBar, initCloseButton, getRootView and hideSoftInput
 * all read rootView, so they only work after bind. The lifecycle and click methods are empty hooks
 * for subclasses to override.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bridetra.platform.account2.AccountApi;
import com.bridetra.platform.account2.AccountManagerSingleton;
import com.bridetra.platform.types.ViewEvent;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.util.ResUtil;

/**
 * 所有提示框界面的基类
 */
public abstract class BaseDialogView implements OnClickListener {
    protected Context context;
    protected ViewGroup rootView;
    protected ViewType viewType;
    protected OnCancelListener cancelListener;
    protected AccountApi cancelCallback;
    protected TextView titleText;
    protected View closeButton;
    protected View closeContainer;

    public BaseDialogView(Context ctx) {
        // setViewType runs before context is assigned and before subclass field initialisers run,
        // so overrides cannot rely on either.
        setViewType();
        context = ctx;
        initCallbacks();
    }

    protected abstract void setViewType();

    public abstract void onViewEvent(ViewEvent venum, Object arg);

    public abstract void bind(Object arg);

    public void initCallbacks() {
        // The account manager is fetched once per instance. The listener below calls
        // cancelAllRequests on it whenever a dialog it is attached to is cancelled.
        cancelCallback = AccountManagerSingleton.getAccountManager();
        cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCallback.cancelAllRequests();
            }
        };
    }

    public ViewType getViewType() {
        return viewType;
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    public int getViewId() {
        // The id comes from hashCode, which this class does not override, so it follows object
        // identity unless a subclass overrides hashCode.
        return this.hashCode();
    }

    @Override
    public void onClick(View v) {
    }

    public void onShow() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {

    }

    public void onDismiss() {

    }

    public void onDestroy() {
    }

    public View getRootView() {
        return rootView;
    }

    public String getString(String str) {
        // Resolves the resource id by name through ResUtil, then reads the text through the stored
        // context.
        return context.getString(ResUtil.getStringId(context, str));
    }

    protected int resId(String name) {
        return ResUtil.getId(context, name);
    }

    protected void initTitleBar() {
        titleText = (TextView) findView(resId("dk_title"));
    }

    protected void initCloseButton() {
        closeButton = findView(resId("dk_close"));
        // findViewById returns null for an id the inflated layout lacks, so either field may stay
        // null.
        closeContainer = findView(resId("dk_close_container"));
    }

    protected void setClickListeners() {
    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of rootView with flag 0, so the view must be attached to a window
        // for the keyboard to be hidden.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

}
