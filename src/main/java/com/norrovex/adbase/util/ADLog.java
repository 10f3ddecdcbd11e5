/*
 * Writes SDK log lines under the tag "ADSDK"; each level method checks one shared static toggle
 * first.
 */
package com.norrovex.adbase.util;

import android.util.Log;

/**
 * Ad SDK log under one tag, written only while the toggle is on.
 */
public class ADLog {
    private static final String TAG = "ADSDK";
    /**
     * Starts false, so nothing is logged until setLogToggle(true) is called; this one switch
     * covers all five levels.
     */
    private static boolean toggle;

    public static void setLogToggle(boolean on) {
        toggle = on;
    }

    public static void v(String msg) {
        if (toggle) Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (toggle) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (toggle) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (toggle) Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (toggle) Log.e(TAG, msg);
    }
}
