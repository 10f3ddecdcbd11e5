package com.qq.e.comm.managers.status;

/**
 * Stand-in for the GDT ad SDK's status: names the stand-in as the version.
 */
public class SDKStatus {

    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
