/*
 * Chained puts fill an insertion-ordered map, so SocialComponent creates platforms in put order; a
 * repeated name keeps its first position but takes the last config.
 */
package com.norrovex.socialcore.util;

import com.norrovex.socialcore.model.PlatformConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the platform map for SocialComponent.initSdk.
 */
public class MapBuilder {

    private final Map<String, PlatformConfig> map = new LinkedHashMap<>();

    public static MapBuilder builder() {
        return new MapBuilder();
    }

    public MapBuilder put(String platform, PlatformConfig config) {
        map.put(platform, config);
        return this;
    }

    public Map<String, PlatformConfig> build() {
        // Returns the builder's own map, so later puts still change it.
        return map;
    }
}
