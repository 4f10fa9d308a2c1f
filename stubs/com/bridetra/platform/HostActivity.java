// Stand-in for the Bridetra platform SDK's activity that hosts its login screens: it shows those of its views that ship here in a dialog and follows their events (outside code that does not ship with this project).
package com.bridetra.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.bridetra.platform.types.ViewEvent;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.view.AutoLoginView;
import com.bridetra.platform.view.BaiduLoginView;
import com.bridetra.platform.view.BaseDialogView;
import com.bridetra.platform.view.FindPasswordHintView;

public class HostActivity extends Activity {
    private ViewType viewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BridetraSdk.getInstance().getViewController().setHostActivity(this);
    }

    // The view shown last; the user login and register views are the SDK's own and do not ship here.
    public ViewType getViewType() {
        return viewType;
    }

    public void showView(ViewType type, Object data) {
        resetViews();
        viewType = type;
        BaseDialogView view = null;
        if (type == ViewType.VT_AuToLoginView) {
            view = new AutoLoginView(this);
        } else if (type == ViewType.VT_UserFindPsdHintView) {
            view = new FindPasswordHintView(this);
        } else if (type == ViewType.VT_BaiDuLoginView) {
            view = new BaiduLoginView(this);
        }
        if (view != null) {
            view.bind(data);
            Dialog dialog = new Dialog(this);
            dialog.setContentView(view.getRootView());
            dialog.show();
            BridetraSdk.getInstance().getViewController().setCurrentDialog(dialog);
        }
    }

    public void resetViews() {
        Dialog dialog = BridetraSdk.getInstance().getViewController().getCurrentDialog();
        if (dialog != null) {
            dialog.dismiss();
            BridetraSdk.getInstance().getViewController().setCurrentDialog(null);
        }
    }

    public void dispatchEvent(ViewType from, ViewEvent event, Object data, int viewId) {
        if (event == ViewEvent.ET_GOFindHint) {
            showView(ViewType.VT_UserFindPsdHintView, data);
        } else if (event == ViewEvent.ET_GOLoginView || event == ViewEvent.ET_BackToLastView) {
            showView(ViewType.VT_UserLoginView, null);
        }
    }
}
