package l2;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback (obfuscated name). */
public abstract class k_2 {
    /** onAdDismissedFullScreenContent. */
    public void b() {
    }

    /** onAdFailedToShowFullScreenContent. */
    public void c(a_2 adError) {
    }

    /** onAdShowedFullScreenContent. */
    public void e() {
    }
}
