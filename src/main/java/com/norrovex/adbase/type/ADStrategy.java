package com.norrovex.adbase.type;

/**
 * Where the ad ids come from: the vendors' local configuration, or the stored stratified config.
 */
public enum ADStrategy {
    LOCAL_SEQUENCE,
    STRATIFIED_PRIORITY
}
