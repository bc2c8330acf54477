package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** Stand-in for Google Mobile Ads' NativeAd (obfuscated member names). No ad is ever loaded, so none exists. */
public abstract class NativeAd {
    /** Headline. */
    public abstract String e();

    /** Body. */
    public abstract String c();

    /** Call to action. */
    public abstract String d();

    /** Icon. */
    public abstract Image f();

    /** Store. */
    public abstract String h();

    /** Advertiser. */
    public abstract String b();

    /** Destroy. */
    public abstract void a();

    public abstract static class Image {
        /** The drawable. */
        public abstract Drawable a();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
