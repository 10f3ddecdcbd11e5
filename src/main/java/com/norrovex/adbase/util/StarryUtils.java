/*
 * Reads the screen width and height in pixels from the context's display metrics.
 */
package com.norrovex.adbase.util;

import android.content.Context;

/**
 * Screen metrics.
 */
public class StarryUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
