package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback. */
public abstract class FullScreenContentCallback {
    /** onAdDismissedFullScreenContent. */
    public void onAdDismissedFullScreenContent() {
    }

    /** onAdFailedToShowFullScreenContent. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /** onAdShowedFullScreenContent. */
    public void onAdShowedFullScreenContent() {
    }
}
