package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The older form, with the error code only. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
