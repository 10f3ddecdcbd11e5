/*
 * Wraps one private preferences file that is opened on the application at every call, so BaseApp
 * must exist before the first read or write.
 */
package com.norrovex.gamelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovex.gamelib.app.BaseApp;

/**
 * The app's SharedPreferences, on BaseApp.getInstance().
 */
public class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return BaseApp.getInstance().getSharedPreferences("gamelib_sp", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
