/*
 * Entry screen. It reads ad ids once from the root of the Firebase Realtime Database and stores
 * them in static fields that other screens use directly. When all four ids are present it preloads
 * an interstitial, and a 10 second timeout then either shows that ad or opens MainActivity. A
 * static block loads the native library when the class is initialised, and two native methods
 * return strings for other screens.
 */
package photo.video.multiple.video.merge.editor.mixer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

/**
 * Entry screen. It needs a connection to read the ad ids. It moves to MainActivity when the
 * interstitial is dismissed or fails to show, or at the timeout if none has loaded.
 */
public class SplashActivity extends AppCompatActivity
{
    /**
     * An id is an empty string when its key is missing, and null until the read completes.
     */
    public static String bannerAdId,interstitialAdId,nativeAdId,openAppAdId;

    /**
     * Belongs to this activity instance, separate from App.interstitialAd, and only this screen
     * shows it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Runs when the class is first initialised, including when another class calls one of the
     * native methods. The library is therefore loaded before any native call.
     */
    static
    {
        System.loadLibrary("native-lib");
    }

    private void loadInterstitialAd()
    {
        // Keeps an ad that is already loaded instead of requesting another.
        if (interstitialAd != null)
        {
            return;
        }

        final AdRequest request = new AdRequest.Builder().build();
        // Called from the database callback, which runs on the main thread, so the load runs
        // directly.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                InterstitialAd.load(SplashActivity.this, interstitialAdId, request, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // When an ad is shown, navigation happens only here, once it is
                            // closed or fails to show. The timeout path does not navigate in that
                            // case.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {}
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With no ad loaded, the timeout opens MainActivity itself.
                        interstitialAd = null;
                    }
                });
            }
        });
    }

    private void scheduleSplashTimeout()
    {
        // The no-argument Handler uses the current thread's looper, here the main thread inside
        // the database callback.
        new Handler().postDelayed(new Runnable() {

            public void run() {

                // The choice is made when the delay ends. For example, an ad that loads after 3 s
                // is shown at 10 s, while one still loading at 10 s is skipped and MainActivity
                // opens.
                if (interstitialAd != null) {
                    // No navigation here. The ad's dismiss or failed-to-show callback opens
                    // MainActivity.
                    interstitialAd.show(SplashActivity.this);
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }

            }

        }, 10000);


    }

    /**
     * Implemented in the library loaded by the static block. PolicyActivity uses it for its page
     * address.
     */
    public static native String stringPhotoJNIPrivacy();

    public static native String stringPhotoJNIExit();

    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting() &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (isNetworkAvailable())
        {
            // Must run before FirebaseDatabase.getInstance is called further down.
            FirebaseApp.initializeApp(this);

            ValueEventListener postListener = new ValueEventListener()
            {
                @Override
                public void onCancelled(DatabaseError databaseError)
                {
                    Log.d("Error", databaseError.getMessage());
                    // A cancelled read still schedules the timeout, so the app moves on without ad
                    // ids.
                    scheduleSplashTimeout();
                }

                @Override
                public void onDataChange(DataSnapshot snapshot)
                {
                    bannerAdId= Objects.toString(snapshot.child("unlimitedvideomergerapp_banner").getValue(), "");
                    interstitialAdId= Objects.toString(snapshot.child("unlimitedvideomergerapp_interstitial").getValue(), "");
                    nativeAdId= Objects.toString(snapshot.child("unlimitedvideomergerapp_nativebanner").getValue(), "");
                    openAppAdId= Objects.toString(snapshot.child("unlimitedvideomergerapp_openapp").getValue(), "");

                    // Ad setup starts only when all four ids are non-empty; the timeout that
                    // leads to MainActivity starts in any case.
                    if (!openAppAdId.contentEquals("") && !bannerAdId.contentEquals("") && !interstitialAdId.contentEquals("") && !nativeAdId.contentEquals("")) {

                        MobileAds.initialize(SplashActivity.this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });

                        // Started before the timeout is scheduled, so the ad has the full delay to
                        // load.
                        loadInterstitialAd();
                    }
                    scheduleSplashTimeout();
                }
            };

            FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(postListener);
        }
        else
        {
            // Without a connection neither a read nor a timeout is scheduled, so the screen does
            // not move on.
            Toast.makeText(this, "Internet Connection Required!", Toast.LENGTH_LONG).show();
        }
    }
}
