package com.soldalin.game;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;
import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the bridge as Unity does and reads what Unity received.
 */
public final class Bridge {

    private Bridge() {
    }

    /**
     * Sends the JSON envelope with URL-encoded params, then runs the main looper.
     */
    public static void call(String method, String params, String callback) throws Exception {
        AppNative.unityCallAndroid("{\"callMethod\":\"" + method + "\",\"callParams\":\""
                + URLEncoder.encode(params, "UTF-8") + "\",\"callbackMethod\":\"" + callback + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The decoded message of the last Unity call to this method, or null.
     */
    public static String last(String method) throws Exception {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            String[] parts = UnityPlayer.messages.get(i).split("\\|", 3);
            if (parts[1].equals(method)) {
                return URLDecoder.decode(parts[2], "UTF-8");
            }
        }
        return null;
    }
}
