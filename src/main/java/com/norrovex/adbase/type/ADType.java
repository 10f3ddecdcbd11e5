package com.norrovex.adbase.type;

/**
 * Ad types. ADLoader dispatches by ordinal, so the declaration order is fixed.
 */
public enum ADType {
    SPLASH,
    BANNER,
    PRELOAD_REWARD_VIDEO,
    RENDER_REWARD_VIDEO,
    REWARD_VIDEO,
    INSERT_SCREEN,
    INSERT_POP,
    DIALOG_BANNER,
    PRELOAD_DIALOG,
    RENDER_DIALOG,
    OFFERWALL_BANNER,
    PRELOAD_OFFERWALL_BANNER,
    RENDER_OFFERWALL_BANNER
}
