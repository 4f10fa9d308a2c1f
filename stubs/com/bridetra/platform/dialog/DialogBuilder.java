// Stand-in for the Bridetra platform SDK's layout dialog builder (outside code that does not ship with this project).
package com.bridetra.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;

import com.bridetra.platform.util.ResUtil;

public final class DialogBuilder {
    private final Activity activity;
    private final String layout;
    private final String landscapeLayout;
    private final int style;

    private DialogBuilder(Activity activity, String layout, String landscapeLayout, int style) {
        this.activity = activity;
        this.layout = layout;
        this.landscapeLayout = landscapeLayout;
        this.style = style;
    }

    public static DialogBuilder create(Activity activity, String layout, String landscapeLayout, int style) {
        return new DialogBuilder(activity, layout, landscapeLayout, style);
    }

    public Dialog build() {
        Dialog dialog = new Dialog(activity, style);
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        dialog.setContentView(View.inflate(activity, ResUtil.getLayoutId(activity, landscape ? landscapeLayout : layout), null));
        return dialog;
    }
}
