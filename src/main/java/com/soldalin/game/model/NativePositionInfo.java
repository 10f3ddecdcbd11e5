package com.soldalin.game.model;

/**
 * Where Unity wants the native banner: the y position in pixels, and a tag echoed back.
 */
public class NativePositionInfo {
    public int pointY;
    public String callTag;
}
