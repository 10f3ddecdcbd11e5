package com.soldalin.game.manager;

import android.util.Log;

/**
 * Ad event log: each entry goes to the Android log under the tag "AliLog".
 */
public class AliLogManager {
    private static final AliLogManager INSTANCE = new AliLogManager();

    public static AliLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logs e.g. "showad [app] adg-app-default pid-GDT ...".
     */
    public void addLog(String key, String content, String source) {
        Log.i("AliLog", key + " [" + source + "] " + content);
    }
}
