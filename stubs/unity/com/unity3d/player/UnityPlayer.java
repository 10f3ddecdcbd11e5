// Stand-in for the Unity engine's message entry: keeps every message sent to Unity, in order,
// and logs it.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /**
     * "gameObject|method|message" per call, oldest first.
     */
    public static final List<String> messages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "|" + method + "|" + message);
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
