// Stand-in for the Bridetra platform SDK's progress dialog (outside code that does not ship with this project).
package com.bridetra.platform.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public void showMessage(String message) {
        setMessage(message);
        show();
    }
}
