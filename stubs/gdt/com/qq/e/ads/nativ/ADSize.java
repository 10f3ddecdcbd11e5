package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK's ad size: the width and height asked for.
 */
public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
