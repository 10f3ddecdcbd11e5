/*
 * newInstance starts a Bundle with one boolean entry, and build returns that same Bundle to pass
 * as screen extras.
 */
package com.norrovex.gamelib.util;

import android.os.Bundle;

/**
 * Builds a Bundle of screen arguments.
 */
public class BundleUtil {

    private final Bundle bundle = new Bundle();

    public static BundleUtil newInstance(String key, boolean value) {
        BundleUtil util = new BundleUtil();
        util.bundle.putBoolean(key, value);
        return util;
    }

    public Bundle build() {
        return bundle;
    }
}
