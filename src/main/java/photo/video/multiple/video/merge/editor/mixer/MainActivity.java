/*
 * Home screen. It shows an adaptive banner and asks for confirmation before exiting on back. Four
 * buttons rate the app in the store, open the policy page, open the video picker after the media
 * permission is granted, and open the creations screen. The ad ids come from SplashActivity's
 * static fields, so ads work only after the splash read has finished. The interstitial belongs to
 * this activity instance: onResume loads one when none is held, and the creations button shows it.
 */
package photo.video.multiple.video.merge.editor.mixer;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.permission.PermissionInterceptor;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MainActivity extends AppCompatActivity
{
    private ImageView rateButton,privacyButton,startButton,creationButton;

    private FrameLayout adContainer;
    /**
     * Created in loadBannerAd during onCreate. The lifecycle methods check it for null before
     * using it.
     */
    private AdView adView;

    /**
     * Replaced on every back press. It is a field so the button handlers can dismiss the current
     * dialog.
     */
    private Dialog exitDialog;

    private void loadBannerAd()
    {
        // The initialisation result is not awaited, so the banner request below goes out at once.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        // Uses the id SplashActivity stored. It is null if that read never completed in this
        // process.
        adView.setAdUnitId(SplashActivity.bannerAdId);
        adContainer.addView(adView);

        loadBanner();
    }

    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to density-independent units, which the adaptive
        // size expects. For example, 1080 px at density 2.75 gives 392.7, which truncates to 392.
        int adWidth = (int) (widthPixels / density);
        // The SDK picks the banner height for this width and the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner()
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // The size has to be on the AdView before loadAd is called.
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    private InterstitialAd interstitialAd;

    /**
     * Shows only a loaded ad. Otherwise nothing happens, because loading is left to onResume.
     */
    private void showInterstitialAd()
    {
        if (interstitialAd != null)
        {
            interstitialAd.show(this);
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so back always opens this dialog instead of closing
        // the screen.
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.dialog_exit);
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so the dialog closes only through its two buttons.
        exitDialog.setCancelable(false);
        exitDialog.show();

        ImageView yesButton = exitDialog.findViewById(R.id.ivYes);
        ImageView noButton = exitDialog.findViewById(R.id.ivNo);

        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitDialog.dismiss();
                // Closes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();

            }
        });

        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadBannerAd();

        rateButton = findViewById(R.id.ivRate);
        privacyButton = findViewById(R.id.ivPrivacy);
        startButton = findViewById(R.id.ivStart);
        creationButton = findViewById(R.id.ivCreation);

        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Tries the store app first. If no app handles the market scheme,
                    // startActivity throws ActivityNotFoundException and the store's web page
                    // opens instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                }
                catch (ActivityNotFoundException e)
                {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                }
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MainActivity.this, PolicyActivity.class));
            }
        });

        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<String> storagePermissions = new ArrayList<>();
                String permissionManifest;

                // From API level TIRAMISU the per-media video read permission is requested. Lower
                // levels request write access to external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    permissionManifest = Manifest.permission.READ_MEDIA_VIDEO;
                else
                    permissionManifest = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                storagePermissions.add(permissionManifest);

                // Only onGranted is overridden, so a denial leads to no navigation from here.
                XXPermissions.with(MainActivity.this)
                        .permission(storagePermissions)
                        .interceptor(new PermissionInterceptor())
                        .request(new OnPermissionCallback()
                        {
                            @Override
                            public void onGranted(List<String> permissions, boolean all)
                            {
                                // all is true only when every requested permission has been
                                // granted.
                                if (all)
                                {
                                    // SINGLE_TOP reuses the picker if it is already on top of the
                                    // stack. No merge extra is passed, so the picker opens the
                                    // tools screen for the chosen video.
                                    startActivity(new Intent(MainActivity.this,SelectVideoActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                            }
                        });
            }
        });

        creationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MainActivity.this, CreationActivity.class));
                // Called after startActivity, so the ad appears over the new screen. With no
                // loaded ad, nothing is shown.
                showInterstitialAd();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        if (adView != null)
        {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (adView != null)
        {
            adView.resume();
        }

        // A shown or failed ad was cleared by its callbacks, so coming back to this screen starts
        // a fresh load.
        if (interstitialAd == null)
        {
            final AdRequest request = new AdRequest.Builder().build();
            // onResume already runs on the UI thread, so runOnUiThread runs this immediately
            // rather than posting it.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Uses SplashActivity's interstitial id, which is null or empty if the splash
                    // read did not supply it.
                    InterstitialAd.load(MainActivity.this, SplashActivity.interstitialAdId, request, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // The callbacks set the field back to null after a dismissal or a
                            // failure to show, so the next onResume loads a replacement.
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {}
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                    });
                }
            });
        }
    }
}
