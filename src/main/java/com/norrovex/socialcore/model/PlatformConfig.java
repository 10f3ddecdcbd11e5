/*
 * A builder-style value: create fixes the platform class, setAppId returns this for chaining, and
 * appId stays null until it is set.
 */
package com.norrovex.socialcore.model;

/**
 * The platform class to create and the app id it shares under.
 */
public class PlatformConfig {

    /**
     * Must implement IPlatform and have a no-arg constructor, because SocialComponent creates and
     * casts it.
     */
    private final Class<?> platformClass;
    private String appId;

    private PlatformConfig(Class<?> platformClass) {
        this.platformClass = platformClass;
    }

    public static PlatformConfig create(Class<?> platformClass) {
        return new PlatformConfig(platformClass);
    }

    public PlatformConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Class<?> getPlatformClass() {
        return platformClass;
    }

    public String getAppId() {
        return appId;
    }
}
