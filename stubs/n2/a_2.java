package n2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import l2.k_2;
import l2.l_2;

/** Stand-in for Google Mobile Ads' AppOpenAd (obfuscated name): never fills, so no instance exists. */
public abstract class a_2 {
    /** load: ends in the callback's a(LoadAdError) (no fill), on the main looper. */
    public static void b(Context context, String adUnitId, AdRequest request, int orientation, a_3 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new l_2(3, "No fill.")));
    }

    /** setFullScreenContentCallback. */
    public abstract void c(k_2 callback);

    /** show. */
    public abstract void d(Activity activity);

    /** AppOpenAdLoadCallback. */
    public abstract static class a_3 {
        /** onAdLoaded. */
        public void b(a_2 ad) {
        }

        /** onAdFailedToLoad. */
        public void a(l_2 error) {
        }
    }
}
