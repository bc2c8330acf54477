package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

/** Stand-in for Google Mobile Ads' UnifiedNativeAdView: the native ad view of the older API, with its price and rating views. */
public class UnifiedNativeAdView extends NativeAdView {
    private View price, starRating;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView v) {
    }

    public void setPriceView(View v) { price = v; }
    public View getPriceView() { return price; }
    public void setStarRatingView(View v) { starRating = v; }
    public View getStarRatingView() { return starRating; }

    /** The ad's clicks and impressions would be tracked here; with no ads there is nothing to track. */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
