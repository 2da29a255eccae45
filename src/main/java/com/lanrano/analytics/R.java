package com.lanrano.analytics;

public final class R {
    public static final class id {
        public static final int none = 0x7f070006;
        public static final int adjust_width = 0x7f070005;
        public static final int adjust_height = 0x7f070004;
    }
    public static final class attr {
        public static final int imageAspectRatioAdjust = 0x7f010003;
        public static final int imageAspectRatio = 0x7f010004;
        public static final int circleCrop = 0x7f010005;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {0x7f010003, 0x7f010004, 0x7f010005};
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class string {
        public static final int common_google_play_services_unknown_issue=0x7f030008;
    }
}
