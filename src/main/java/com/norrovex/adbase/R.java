package com.norrovex.adbase;

public final class R {
    private R() {
    }

    public static final class id {
        private id(){}
        public static final int byWidth = 2131296352;
        public static final int byHeight = 2131296351;

    }

    public static final class attr {
        private attr(){}
        public static final int ratioHeightLayout = 2130969244;
        public static final int ratioType = 2130969245;
        public static final int ratioWidthLayout = 2130969246;

    }

    public static final class styleable {
        private styleable(){}
        public static final int RatioLayout_ratioHeightLayout = 0;
        public static final int RatioLayout_ratioType = 1;
        public static final int RatioLayout_ratioWidthLayout = 2;
        public static final int[] RatioLayout = {2130969244, 2130969245, 2130969246};

    }
}
