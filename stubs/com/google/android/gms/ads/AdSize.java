package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' AdSize: a width and height in dp. */
public class AdSize {
    private final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Anchored adaptive banner size: the given width, 15% of the screen height kept within 50..90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        android.content.res.Configuration c = context.getResources().getConfiguration();
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(c.screenHeightDp * 0.15f))));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
