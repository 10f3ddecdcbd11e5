package com.soldalin.game.model;

import com.google.gson.Gson;

/**
 * Size of a loaded native banner sent to Unity with the tag Unity gave.
 */
public class NativeBannerInfo {
    public int width;
    public int height;
    public String callTag;

    public static String toInfo(int width, int height, String callTag) {
        NativeBannerInfo info = new NativeBannerInfo();
        info.width = width;
        info.height = height;
        info.callTag = callTag;
        return new Gson().toJson(info);
    }
}
