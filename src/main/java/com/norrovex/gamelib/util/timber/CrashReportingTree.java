package com.norrovex.gamelib.util.timber;

import android.util.Log;

/**
 * Release tree: writes info and above to the Android log.
 */
public class CrashReportingTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String msg) {
        if (priority >= Log.INFO) {
            Log.println(priority, tag == null ? "Timber" : tag, msg);
        }
    }
}
