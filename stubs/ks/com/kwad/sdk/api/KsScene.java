package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's request: keeps the feed size and the number of ads asked.
 */
public class KsScene {
    int width;
    int height;
    int adNum = 1;

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
        }

        public Builder needShowMiniWindow(boolean show) {
            return this;
        }

        public Builder width(int width) {
            scene.width = width;
            return this;
        }

        public Builder height(int height) {
            scene.height = height;
            return this;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        /**
         * 1 portrait, 2 landscape; the placeholders look the same either way.
         */
        public Builder screenOrientation(int orientation) {
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
