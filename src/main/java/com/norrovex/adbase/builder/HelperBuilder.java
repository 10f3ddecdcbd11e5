package com.norrovex.adbase.builder;

/**
 * Switch of the ad SDK's helper.
 */
public class HelperBuilder {
    public static HelperBuilder create() {
        return new HelperBuilder();
    }

    public HelperBuilder enableHelper(boolean enable) {
        return this;
    }
}
