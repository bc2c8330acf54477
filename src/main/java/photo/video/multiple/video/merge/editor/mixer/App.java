/*
 * Sets up ads for the whole process. On start it initialises AppConfig. When a connection is
 * present, it reads four ad unit ids once from the root of the Firebase Realtime Database and
 * stores them in static fields. If all four are non-empty it initialises Mobile Ads and creates an
 * AppManager with the open-app id. Two static helpers share one interstitial slot:
 * loadInterstitialAd fills it asynchronously, and showInterstitialAd shows it only once that load
 * has succeeded. Callers in different activities see the same slot.
 */
package photo.video.multiple.video.merge.editor.mixer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

public class App extends Application
{
    /**
     * Assigned only inside the database callback in onCreate, and nothing else in App reads it
     * afterwards.
     */
    AppManager appManager;

    /**
     * Null until the database read completes, and still null for the whole process if there was no
     * connection at start-up.
     */
    public static String bannerAdId,interstitialAdId,nativeBannerAdId,openAppAdId;

    /**
     * Written only from the ad callbacks below. Screens such as SelectVideoActivity read it to
     * decide whether a new load is needed.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Keeps at most one interstitial, in the static field. The field is cleared on load failure
     * and in the dismiss and failed-to-show callbacks, so callers check for null and load again.
     */
    public static void loadInterstitialAd(final Activity activity, String interstitialAdId)
    {
        // The completion callback is empty, so the load below starts at once and does not wait for
        // initialisation to finish.
        MobileAds.initialize(activity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });

        InterstitialAd.load(activity,interstitialAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The callback parameter has the same name as the static field, which is why the
                // assignment names the class.
                App.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        App.interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        App.interstitialAd = null;
                    }


                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                App.interstitialAd = null;
            }
        });
    }

    public static void showInterstitialAd(Activity activity)
    {
        // Does nothing when no ad has loaded yet or the last one was cleared after showing. It
        // never starts a load itself.
        if (interstitialAd != null)
            interstitialAd.show(activity);
    }

    /**
     * True only with an active network that reports itself available and connected.
     * getActiveNetworkInfo returns null when there is no network, and that gives false.
     */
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
    public void onCreate()
    {
        super.onCreate();
        // Runs before the network check, so AppConfig is initialised whether or not a connection
        // exists.
        photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.init(this);

        // Application.onCreate runs once per process, so without a connection here the ad ids stay
        // null until the process restarts.
        if (isNetworkAvailable())
        {
            // Firebase must be initialised before FirebaseDatabase.getInstance is called further
            // down.
            FirebaseApp.initializeApp(this);

            ValueEventListener postListener = new ValueEventListener()
            {
                @Override
                public void onCancelled(DatabaseError databaseError)
                {
                    Log.d("Error", databaseError.getMessage());
                }

                @Override
                public void onDataChange(DataSnapshot snapshot)
                {
                    // A missing child has a null value, and Objects.toString turns that into the
                    // given default. This lets the check below compare the ids without testing for
                    // null.
                    bannerAdId= Objects.toString(snapshot.child("unlimitedvideomergerapp_banner").getValue(), "");
                    interstitialAdId= Objects.toString(snapshot.child("unlimitedvideomergerapp_interstitial").getValue(), "");
                    nativeBannerAdId= Objects.toString(snapshot.child("unlimitedvideomergerapp_nativebanner").getValue(), "");
                    openAppAdId= Objects.toString(snapshot.child("unlimitedvideomergerapp_openapp").getValue(), "");

                    // Any empty or missing id skips ad setup, and appManager stays null.
                    if (!openAppAdId.contentEquals("") && !bannerAdId.contentEquals("") && !interstitialAdId.contentEquals("") && !nativeBannerAdId.contentEquals("")) {

                        MobileAds.initialize(App.this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });

                        // The AppManager constructor registers for activity and process lifecycle
                        // callbacks. From here on, an app-open ad is shown or loaded each time the
                        // app comes to the foreground.
                        appManager = new AppManager(App.this, openAppAdId);
                    }
                }
            };

            // Reads the whole database root once. A single-value listener fires one time and is
            // then removed.
            FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(postListener);
        }
    }
}
