/*
 * Manages a single cached app-open ad. Activity lifecycle callbacks keep track of the activity in
 * front. On each process ON_START it shows the cached ad in that activity, or starts a load when
 * none is ready. After a dismissal it clears the cache and loads again, so an ad can be ready for
 * the next foreground entry. The ad unit id and the showing flag are static, so every instance
 * shares them.
 */
package photo.video.multiple.video.merge.editor.mixer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Overwritten by each constructor call, and loadAd reads it from there.
     */
    public static String appOpenAdId;

    /**
     * Null until a load succeeds, and set back to null when the shown ad is dismissed.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application application;
    /**
     * The last activity that started or resumed. It is the activity the ad is shown in.
     */
    private Activity currentActivity;
    /**
     * Blocks a second show while one ad is on screen. It is true from the showed callback until
     * the ad is dismissed.
     */
    private static boolean isShowingAd = false;

    public AppManager(Application nApplication, String nAppOpenAdId) {
        application = nApplication;
        appOpenAdId = nAppOpenAdId;
        // These registrations are what make onActivityStarted, onActivityResumed and onStart fire.
        // Without them no ad is ever shown.
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest()
    {
        return new AdRequest.Builder().build();
    }

    public void  loadAd() {
        // Skips the load when an ad is already cached, so repeated foreground entries do not
        // replace a ready ad.
        if (isAdAvailable())
            return;

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // A failed load leaves appOpenAd null, so the next showAdIfAvailable call starts
                // another load.
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        AdRequest request = createAdRequest();
        // Loads with the Application context in portrait orientation. The result arrives later in
        // loadCallback.
        AppOpenAd.load(application, appOpenAdId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable() {
        // Example: on the first foreground nothing is cached, so this logs and loads. On a later
        // foreground, once that load has succeeded, the ad is shown.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

             FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            // Starts loading the next ad right after the dismissal, so one can be
                            // ready for the next foreground entry.
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    @Override
    public void onActivityCreated( Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed( Activity activity) {
        // Cleared whenever any activity is destroyed, not only the one stored.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused( Activity activity) {

    }

    @Override
    public void onActivityResumed( Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState( Activity activity,  Bundle bundle) {

    }

    @Override
    public void onActivityStarted( Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped( Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // ON_START from the process lifecycle fires when the app's first activity becomes visible
        // after all activities were stopped.
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
}
