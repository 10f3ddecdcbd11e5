/*
 * Reads the device's Android id from the secure settings through the given context.
 */
package com.soldalin.game.util;

import android.content.Context;
import android.provider.Settings;

public class DevicesUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
