package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's video state: VALID until the video has been shown.
 */
public enum VideoAdValidity {
    VALID, SHOWED
}
