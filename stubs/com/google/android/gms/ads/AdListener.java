package com.google.android.gms.ads;

import l2.l_2;

/** Stand-in for Google Mobile Ads' AdListener. */
public abstract class AdListener {
    public void onAdFailedToLoad(l_2 error) {
    }

    /** The older form, with the error code only. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
