package com.norrovex.adbase.model;

/**
 * Kinds of ad events; the value is the key of the log line.
 */
public enum LogKey {
    CLICK_AD("clickad"),
    SHOW_FAIL("showfail"),
    SHOW_SUCCESS("showsuccess");

    private final String value;

    LogKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
