package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK's video options: the placeholders play nothing, so none is kept.
 */
public class VideoOption {

    public static class Builder {

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
