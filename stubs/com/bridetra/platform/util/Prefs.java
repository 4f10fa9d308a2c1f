// Stand-in for the Bridetra platform SDK's shared preferences helper (outside code that does not ship with this project).
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    private static Prefs instance;
    private final SharedPreferences prefs;

    private Prefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bridetra_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized Prefs getInstance(Context context) {
        if (instance == null) {
            instance = new Prefs(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void save(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void save(String key, boolean value) {
        putBoolean(key, value);
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
