package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** Stand-in for Google Mobile Ads' NativeAd. No ad is ever loaded, so none exists. */
public abstract class NativeAd {
    /** Headline. */
    public abstract String getHeadline();

    /** Body. */
    public abstract String getBody();

    /** Call to action. */
    public abstract String getCallToAction();

    /** Icon. */
    public abstract Image getIcon();

    /** Store. */
    public abstract String getStore();

    /** Advertiser. */
    public abstract String getAdvertiser();

    /** Destroy. */
    public abstract void destroy();

    public abstract static class Image {
        /** The drawable. */
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
