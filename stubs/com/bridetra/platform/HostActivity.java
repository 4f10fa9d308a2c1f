// Stand-in for the Bridetra platform SDK's activity that hosts its login screens (outside code that does not ship with this project).
package com.bridetra.platform;

import android.app.Activity;

import com.bridetra.platform.types.ViewEvent;
import com.bridetra.platform.types.ViewType;

public class HostActivity extends Activity {
    public void showView(ViewType type, Object data) {
    }

    public void resetViews() {
    }

    public void dispatchEvent(ViewType from, ViewEvent event, Object data, int viewId) {
    }
}
