/*
 * Keeps one process-wide set of share platforms. initSdk builds it from name-to-config pairs and
 * creates each platform class, and share looks up a platform by name and passes it that name's
 * config. Every result, whether from a platform or from a missing name, goes through a wrapper
 * that posts it to the main thread. getInstance returns null until initSdk runs, and a later
 * initSdk replaces the whole set.
 */
package com.norrovex.socialcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes share calls to the platforms registered in initSdk, by platform name.
 */
public class SocialComponent {

    private static final String TAG = "SocialComponent";
    private static SocialComponent instance;

    private final boolean debug;
    private final Map<String, IPlatform> platforms = new HashMap<>();
    private final Map<String, PlatformConfig> configs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SocialComponent(boolean debug, Map<String, PlatformConfig> configs) {
        this.debug = debug;
        this.configs = configs;
        for (Map.Entry<String, PlatformConfig> entry : configs.entrySet()) {
            try {
                // The class needs a public no-arg constructor and must implement IPlatform; any
                // failure stops the whole init, with the platform's name in the message.
                platforms.put(entry.getKey(), (IPlatform) entry.getValue().getPlatformClass().newInstance());
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create platform " + entry.getKey(), e);
            }
        }
    }

    /**
     * @param debug logs every share result
     */
    public static void initSdk(boolean debug, Map<String, PlatformConfig> configs) {
        instance = new SocialComponent(debug, configs);
    }

    public static SocialComponent getInstance() {
        return instance;
    }

    /**
     * Shares through the named platform; the listener gets one result on the main thread.
     */
    public void share(Activity activity, String platform, String action, ShareEntity shareEntity, ResultListener listener) {
        // post always queues, even on the main thread, so onResult never runs inside the share
        // call itself.
        ResultListener mainListener = result -> mainHandler.post(() -> {
            if (debug) {
                // Logs lines such as "name/action: 100 share sent".
                Log.d(TAG, platform + "/" + action + ": " + result.getErrCode() + " " + result.getMsg());
            }
            listener.onResult(result);
        });
        IPlatform target = platforms.get(platform);
        if (target == null) {
            // An unknown name gets FAIL (101) through the same wrapper, so the caller receives it
            // on the main thread too.
            mainListener.onResult(new ResultParams(ResultParams.FAIL, "Platform not registered: " + platform));
            return;
        }
        target.share(activity, configs.get(platform), action, shareEntity, mainListener);
    }
}
