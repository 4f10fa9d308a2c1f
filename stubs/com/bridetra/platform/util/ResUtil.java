// Stand-in for the Bridetra platform SDK's resource id lookup (outside code that does not ship with this project).
package com.bridetra.platform.util;

import android.content.Context;

public final class ResUtil {
    private static int lookup(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return lookup(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return lookup(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return lookup(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return lookup(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return lookup(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return lookup(context, name, "color");
    }
}
