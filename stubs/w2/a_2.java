package w2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import l2.k_2;
import l2.l_2;

/** Stand-in for Google Mobile Ads' InterstitialAd (obfuscated name): never fills, so no instance exists. */
public abstract class a_2 {
    /** load: ends in the callback's a(LoadAdError) (no fill), on the main looper. */
    public static void b(Context context, String adUnitId, AdRequest request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new l_2(3, "No fill.")));
    }

    /** setFullScreenContentCallback. */
    public abstract void c(k_2 callback);

    /** show. */
    public abstract void e(Activity activity);
}
