package a3;

import com.google.android.gms.ads.VideoOptions;

/** Stand-in for Google Mobile Ads' nativead.NativeAdOptions (obfuscated name). */
public class b_2 {
    private final int option;
    private final VideoOptions videoOptions;

    private b_2(int option, VideoOptions videoOptions) {
        this.option = option;
        this.videoOptions = videoOptions;
    }

    /** Builder. */
    public static class a_2 {
        private int option;
        private VideoOptions videoOptions;

        public a_2 c(int option) {
            this.option = option;
            return this;
        }

        /** setVideoOptions. */
        public a_2 h(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /** build. */
        public b_2 a() {
            return new b_2(option, videoOptions);
        }
    }
}
