package com.norrovex.adbase.util;

/**
 * Readable messages for log lines.
 */
public class MsgUtils {

    /**
     * @return the exception's class and message
     */
    public static String getError(Throwable e) {
        return String.valueOf(e);
    }
}
