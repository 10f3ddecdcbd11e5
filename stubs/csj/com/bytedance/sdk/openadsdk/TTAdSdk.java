package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the CSJ (Pangle) ad SDK's entry point: nothing to set up; hands out the ad loader.
 */
public class TTAdSdk {

    public static void init(Context context, String appId) {
    }

    public static TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}
