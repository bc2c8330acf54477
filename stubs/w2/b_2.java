package w2;

import l2.l_2;

/** Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (obfuscated name). */
public abstract class b_2 {
    /** onAdLoaded. */
    public void b(a_2 ad) {
    }

    /** onAdFailedToLoad. */
    public void a(l_2 error) {
    }
}
