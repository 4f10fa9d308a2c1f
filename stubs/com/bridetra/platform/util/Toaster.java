// Stand-in for the Bridetra platform SDK's toast helper (outside code that does not ship with this project).
package com.bridetra.platform.util;

import android.content.Context;
import android.widget.Toast;

public final class Toaster {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
