package com.facebook.ads;

/** Stand-in for Facebook Audience Network's NativeAdListener: the callbacks of a native ad load. */
public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
