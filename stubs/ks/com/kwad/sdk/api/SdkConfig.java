package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's init settings: nothing in them is needed, so none is kept.
 */
public class SdkConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
