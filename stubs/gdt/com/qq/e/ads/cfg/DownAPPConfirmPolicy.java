package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK's download confirmation policy.
 */
public enum DownAPPConfirmPolicy {
    Default
}
