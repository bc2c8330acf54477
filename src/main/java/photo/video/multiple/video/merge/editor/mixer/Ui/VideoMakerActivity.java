/*
 * Shows the queue of FFmpeg jobs and starts the background service that runs them. onCreate reads
 * the FFmpegCommand from the VIDEO_OBJECT extra and checks whether BackgroundService is already
 * running. It starts the service with the command and that flag, as a foreground service on
 * Android O and later. The list comes from a new FFmpegTask's getCommands and is shown through a
 * static VideoListAdapter, which onResume refreshes and onDestroy clears. A native ad is loaded
 * into a card, and back always returns to MainActivity in a fresh task.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import photo.video.multiple.video.merge.editor.mixer.MainActivity;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Service.BackgroundService;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;
import photo.video.multiple.video.merge.editor.mixer.adapter.VideoListAdapter;

public class VideoMakerActivity extends AppCompatActivity implements VideoListAdapter.VideoListAdapterListener {
    private TextView headerText;
    private ImageView backButton;
    private TextView noVideoText;
    /**
     * Static; set in onCreate and cleared in onDestroy, and onResume refreshes it only while it is
     * non-null.
     */
    public static VideoListAdapter videoAdapter;
    RecyclerView videoList;

    /**
     * Assigned only inside the ad-loaded callback.
     */
    FrameLayout adContainer;

    /**
     * Requests one native ad for the unit id in resources. On success the hidden card is shown,
     * and the inflated ad view replaces whatever the placeholder held, so a later load still
     * leaves a single ad.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.google_native_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                adContainer = findViewById(R.id.fl_adplaceholder);
                CardView adCard = findViewById(R.id.cv_native_ad);
                adCard.setVisibility(View.VISIBLE);
                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.google_native_ad, null);
                // This method sets the text, images and the native ad, etc into the ad
                // view.
                populateNativeAdView(nativeAd, nativeAdView);
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);
            }
        });
        // Video ads start with sound.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored.
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Each asset view is registered here first; the getters below return these same views.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Assets that are missing are hidden.

        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the asset's space in the layout; only the icon uses GONE and
            // collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            // The cast requires the call-to-action view in google_native_ad to be an
            // AppCompatTextView.
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((AppCompatTextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the populated view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // The callback only calls super, so an ad's video needs no handling beyond the SDK's.
        if (vc.hasVideoContent()) {
            // Pass a VideoLifecycleCallbacks object to the VideoController.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });
        }
    }

    /**
     * Matches each running service's class name against the fully qualified name and returns on
     * the first match; false when none matches.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    /**
     * Initializes Mobile Ads with the app id before the first ad request.
     */
    private void setupAds() {
        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        loadNativeAd();
    }

    /**
     * Clears the task so MainActivity starts with nothing beneath it instead of returning to the
     * screen below.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(VideoMakerActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        setupAds();
        headerText = findViewById(R.id.tv_header);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Video Create");
        backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        videoList = findViewById(R.id.rv_video);
        noVideoText = findViewById(R.id.tv_no_video);

        // The instance is made only to get its class for the intent. The command is null if the
        // extra is absent, and the flag tells the service whether it was already running when this
        // command arrived.
        BackgroundService backgroundService = new BackgroundService();
        Intent serviceIntent = new Intent(this, backgroundService.getClass());
        FFmpegCommand fFmpegCommand = (FFmpegCommand) getIntent().getSerializableExtra("VIDEO_OBJECT");
        boolean isServiceRunning = isServiceRunning(backgroundService.getClass(), this);
        serviceIntent.putExtra("SERVICE_VIDEO_OBJECT", fFmpegCommand);
        if (isServiceRunning) {
            serviceIntent.putExtra("SERVICE_IS_RUNNING", true);
        } else {
            serviceIntent.putExtra("SERVICE_IS_RUNNING", false);
        }
        // From Android O, startForegroundService is required here, and the started service must
        // then call startForeground within a short time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }


        // A new FFmpegTask reads the stored commands for the list.
        FFmpegTask fFmpegTask = new FFmpegTask(this);
        videoAdapter = new VideoListAdapter(this, fFmpegTask.getCommands(), this, true);
        videoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        videoList.setItemAnimator(new DefaultItemAnimator());
        videoList.setAdapter(videoAdapter);

        // An empty queue swaps the list for the no-video message.
        if (fFmpegTask.getCommands().size() == 0) {
            noVideoText.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
        } else {
            noVideoText.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
        }

        // Routes to onBackPressed, so the header button also clears the task.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static adapter holds this screen as context and listener.
        videoAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoAdapter is static; onCreate sets it and onDestroy clears it. On first launch this
        // repeats the work onCreate has just done.
        if (videoAdapter != null) {
            FFmpegTask fFmpegTask = new FFmpegTask(this);
            videoAdapter.setItems(fFmpegTask.getCommands());
            videoAdapter.notifyDataSetChanged();
            if (fFmpegTask.getCommands().size() == 0) {
                noVideoText.setVisibility(View.VISIBLE);
                videoList.setVisibility(View.GONE);
            } else {
                noVideoText.setVisibility(View.GONE);
                videoList.setVisibility(View.VISIBLE);
            }
        }
    }

}
