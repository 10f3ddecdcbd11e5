package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK's browser choice.
 */
public enum BrowserType {
    Inner
}
