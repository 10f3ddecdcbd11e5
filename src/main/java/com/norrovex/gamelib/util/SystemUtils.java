/*
 * Reads facts about the installed app through the package manager and application info, returning
 * fallbacks instead of throwing for missing data, and hashes text with MD5.
 */
package com.norrovex.gamelib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norrovex.gamelib.app.BaseApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {

    /**
     * The application meta-data value under metaKey, or def when there is none.
     */
    public static String getChannel(Context context, String metaKey, String def) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none; toString turns a number entry such
            // as 12 into "12".
            Object value = metaData == null ? null : metaData.get(metaKey);
            return value == null ? def : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    public static int getVersionCode() {
        try {
            BaseApp app = BaseApp.getInstance();
            // Reads the int versionCode field; 0 means the package could not be found.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Time the installed APK was written ("yyyy-MM-dd HH:mm:ss"), "" when unknown.
     */
    public static String getBuildTime() {
        String apk = BaseApp.getInstance().getApplicationInfo().sourceDir;
        // lastModified returns 0 for a missing file, which leads to the empty string.
        long time = apk == null ? 0 : new File(apk).lastModified();
        // Locale.US keeps the digits ASCII, and the time is shown in the device's default time
        // zone.
        return time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static boolean isApkDebugable(Context context) {
        // Tests only the debuggable bit of the flags word; other flags do not affect the result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String encryptMD5Str(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // MD5 gives 16 bytes, so the result is 32 hex characters; %02x prints a negative byte
            // as two unsigned digits, for example -1 as ff.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run;
            // it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
