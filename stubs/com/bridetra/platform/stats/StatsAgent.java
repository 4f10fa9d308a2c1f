// Stand-in for the Bridetra platform SDK's usage statistics agent (records nothing here) (outside code that does not ship with this project).
package com.bridetra.platform.stats;

import android.content.Context;

public final class StatsAgent {
    private static final StatsAgent instance = new StatsAgent();

    public static StatsAgent getInstance() {
        return instance;
    }

    public void recordAction(String action) {
    }

    public void recordEvent(Context context, String event) {
    }
}
