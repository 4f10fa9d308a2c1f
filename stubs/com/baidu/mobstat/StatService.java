// Stand-in for Baidu Mobile Statistics' StatService (records nothing here) (outside code that does not ship with this project).
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
    public static void onEvent(Context context, String eventId, String label, int count) {
    }
}
