package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Stand-in for Google Mobile Ads' InterstitialAdLoadCallback. */
public abstract class InterstitialAdLoadCallback {
    /** onAdLoaded. */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    /** onAdFailedToLoad. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
