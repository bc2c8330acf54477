/*
 * Hosts a set of video editing tools that all work on one video path taken from the launching
 * intent, with a banner ad placed in its own container. The frame shows one tool fragment at a
 * time. Picking a tool in the list builds a new fragment for that tool, puts it in the frame and
 * records its name in currentTool. The Done button then uses currentTool to choose which
 * fragment's dialog to open. A crop result from UCrop goes to the watermark fragment, and the ad
 * views are paused, resumed and destroyed along with the activity.
 */
package photo.video.multiple.video.merge.editor.mixer;

import app.editor.AddWatermarkFragment;
import app.editor.ConverterFragment;
import app.editor.CropVideoFragment;
import app.editor.CutVideoFragment;
import app.editor.FastVideoFragment;
import app.editor.FlipVideoFragment;
import app.editor.MergeFragment;
import app.editor.MuteFragment;
import app.editor.OmitFragment;
import app.editor.RemoveWatermarkFragment;
import app.editor.RotateFragment;
import app.editor.SaveAudioFragment;
import app.editor.SlowVideoFragment;
import app.editor.TrimmerFragment;
import app.editor.VideoSplitterFragment;
import app.attrs.VideoUtils;
import app.gallery.ToolsAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class VideoToolsActivity extends AppCompatActivity {

    private RecyclerView rvTools;
    private FrameLayout frame;
    private ImageView ivDone, ivBack;
    /**
     * Set once in onCreate from the intent, and replaced by the copied file's path when it
     * contains a space or dash; every tool fragment is built with this value.
     */
    private String videoPath;

    /**
     * Each tool field holds the latest instance built for that tool. A field is only assigned when
     * its tool is picked, except mergerFragment, which onCreate also sets.
     */
    private MergeFragment mergerFragment;
    private CutVideoFragment cutterFragment;
    private VideoSplitterFragment splitterFragment;
    private OmitFragment omitFragment;
    private TrimmerFragment trimmerFragment;
    private RemoveWatermarkFragment removeWatermarkFragment;
    private CropVideoFragment cropFragment;
    private MuteFragment muteFragment;
    private FlipVideoFragment flipFragment;
    private RotateFragment rotateFragment;
    private SlowVideoFragment slowFragment;
    private FastVideoFragment fastFragment;

    private AddWatermarkFragment addWatermarkFragment;
    private SaveAudioFragment saveAudioFragment;

    private ConverterFragment converterFragment;
    /**
     * Must name the tool whose fragment is in the frame. It starts as "Merger" because onCreate
     * shows a merge fragment before any tool is clicked.
     */
    public String currentTool = "Merger";

    // Banner Ad
    private FrameLayout adContainer;
    /**
     * Created in setupAdView; the lifecycle methods check it for null so they do nothing if the
     * view was never made.
     */
    private AdView adView;

    /**
     * Turns the screen width from pixels into density-independent units, which the adaptive banner
     * size expects. For example, 1080 px at density 2.75 gives 392.7, which the int cast cuts to
     * 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The size has to be set on the AdView before loadAd is called, which is why the size is set
     * first and the request is loaded second.
     */
    private void loadAd() {
        // Create an ad request to load the ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();

        // Set the adSize for the AdView.
        adView.setAdSize(adSize);

        // Load the adView with the ad request.
        adView.loadAd(adRequest);
    }

    /**
     * Needs the layout already set, since it looks up the ad container by id; onCreate calls it
     * right after setContentView. The empty init listener means the ad is requested without
     * waiting for MobileAds to finish starting. The unit id is read from a static field on
     * SplashActivity.
     */
    private void setupAdView() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create an AdView and set the ad unit ID on it.
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashActivity.bannerAdId);
        adContainer.addView(adView);
        loadAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                final Uri resultUri = UCrop.getOutput(data);
                // The crop result goes to the watermark fragment made on the last "Add_watermark"
                // click. Cancelled crops and other request codes are ignored, and so is a crop
                // that ends after this screen was recreated, which shows the merge tool again.
                if (addWatermarkFragment != null) {
                    addWatermarkFragment.setWatermarkImage(resultUri);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Tool switches replace the frame content without adding to a back stack, so back leaves
        // this screen instead of stepping through earlier tools.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not handed on: the tool fragments are made with the video path and
        // have no no-argument constructor for the system to restore them with, and onCreate
        // shows a new merge fragment for the intent's video each time anyway.
        super.onCreate(null);
        setContentView(R.layout.activity_video_tools);
        setupAdView();

        // The launching intent must carry a "videoPath" string extra, because the check below
        // calls contains on it straight away.
        videoPath = getIntent().getStringExtra("videoPath");

        rvTools = findViewById(R.id.rvTools);
        frame = findViewById(R.id.frame);
        ivDone = findViewById(R.id.ivDone);
        ivBack = findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Paths with spaces or dashes are copied to a new file first
        if (videoPath.contains(" ") || videoPath.contains("-")) {
            // The copy keeps the original file name, and from here on the copy's path is used
            // instead of the original for every tool.
            videoPath = VideoUtils.copyToAppFiles(VideoToolsActivity.this, videoPath,
                    new File(videoPath).getName());
        }

        // This first fragment matches the default currentTool, so Done opens the merge dialog even
        // before the user touches the tool list.
        mergerFragment = new MergeFragment(videoPath);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, mergerFragment).commit();

        // The names that come back from the adapter must match these case labels exactly. The same
        // labels are reused in the Done switch, so adding a tool means a new case in both
        // switches.
        rvTools.setAdapter(new ToolsAdapter(this, VideoUtils.getToolList(), new ToolsAdapter.ToolListener() {
            @Override
            public void onToolClick(String toolName) {
                // currentTool changes before the switch runs. If a name matches no case, the old
                // fragment stays in the frame, but Done then matches no case either and does
                // nothing.
                currentTool = toolName;
                switch (toolName) {
                    case "Merger":
                        // Picking a tool builds a new fragment each time, even when that tool is
                        // already showing. The old instance is replaced in both the frame and the
                        // field.
                        mergerFragment = new MergeFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, mergerFragment).commit();
                        break;
                    case "Cutter":
                        cutterFragment = new CutVideoFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, cutterFragment).commit();
                        break;
                    case "Splitter":
                        splitterFragment = new VideoSplitterFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, splitterFragment).commit();
                        break;
                    case "Omit":
                        omitFragment = new OmitFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, omitFragment).commit();
                        break;
                    case "Trimmer":
                        trimmerFragment = new TrimmerFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, trimmerFragment).commit();
                        break;
                    case "Remove_watermark":
                        removeWatermarkFragment = new RemoveWatermarkFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, removeWatermarkFragment).commit();
                        break;
                    case "Crop":
                        cropFragment = new CropVideoFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, cropFragment).commit();
                        break;
                    case "Mute":
                        muteFragment = new MuteFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, muteFragment).commit();
                        break;
                    case "Flip":
                        flipFragment = new FlipVideoFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, flipFragment).commit();
                        break;
                    case "Rotate":
                        rotateFragment = new RotateFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, rotateFragment).commit();
                        break;
                    case "Slow":
                        slowFragment = new SlowVideoFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, slowFragment).commit();
                        break;
                    case "Fast":
                        fastFragment = new FastVideoFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fastFragment).commit();
                        break;
                    case "Add_watermark":
                        // This is the instance that onActivityResult hands the cropped watermark
                        // image to.
                        addWatermarkFragment = new AddWatermarkFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, addWatermarkFragment).commit();
                        break;
                    case "SaveAudio":
                        saveAudioFragment = new SaveAudioFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, saveAudioFragment).commit();
                        break;
                    case "Converter":
                        converterFragment = new ConverterFragment(videoPath);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, converterFragment).commit();
                        break;
                }
            }
        }));

        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For each tool name, the field used here is assigned in the same click that set
                // currentTool to that name, or in onCreate for "Merger". So the field called has
                // been set by the time its case is reached, and it is the fragment now in the
                // frame. The dialog method differs by tool.
                switch (currentTool) {
                    case "Merger":
                        mergerFragment.showMergeDialog();
                        break;
                    case "Cutter":
                        cutterFragment.showCutDialog();
                        break;
                    case "Splitter":
                        splitterFragment.showTwoNameDialog();
                        break;
                    case "Omit":
                        omitFragment.showOmitDialog();
                        break;
                    case "Trimmer":
                        trimmerFragment.showFileNameDialog();
                        break;
                    case "Remove_watermark":
                        removeWatermarkFragment.showRemoveWatermarkDialog();
                        break;
                    case "Crop":
                        cropFragment.showCropDialog();
                        break;
                    case "Mute":
                        muteFragment.showMuteDialog();
                        break;
                    case "Flip":
                        flipFragment.showFlipDialog();
                        break;
                    case "Rotate":
                        rotateFragment.showRotateDialog();
                        break;
                    case "Slow":
                        slowFragment.showFileNameDialog();
                        break;
                    case "Fast":
                        fastFragment.showFastDialog();
                        break;
                    case "Add_watermark":
                        addWatermarkFragment.showFileNameDialog();
                        break;
                    case "SaveAudio":
                        saveAudioFragment.showSaveDialog();
                        break;
                    case "Converter":
                        converterFragment.showConvertDialog();
                        break;
                }
            }
        });
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Releases the banner before the activity tears down its views.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            // The banner is paused before super and resumed after super, so it only runs while the
            // activity is in the foreground.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // load full screen ad
        if (App.interstitialAd == null) {
            // A new interstitial load is only started when App holds none. Each time this screen
            // comes back, another load is tried until one is held.
            App.loadInterstitialAd(this, SplashActivity.interstitialAdId);
        }
    }
}
