// Stand-in for the VasDolly channel reader: the channel is written into the APK as its zip
// comment "channel=<name>" (the block at the end of the file).
package com.leon.channel.helper;

import android.content.Context;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    private static final String MARK = "channel=";

    /**
     * The channel of the installed APK, or null when it has none (or cannot be read).
     */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment != null && comment.startsWith(MARK) ? comment.substring(MARK.length()).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
