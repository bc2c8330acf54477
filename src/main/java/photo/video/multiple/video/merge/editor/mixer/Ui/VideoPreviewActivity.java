/*
 * Previews one video, whose path is in AppConfig.previewPath, under a banner ad. onCreate picks a
 * player by file extension. The listed container formats are handed to another app through a
 * FileProvider content URI, and this screen closes. Any other file plays in an in-app VideoView
 * with a thumbnail poster, a seek bar and a play/pause toggle. While playing, progressRunnable
 * polls the position every 100 ms. If the VideoView reports an error, the video is handed to the
 * external app instead. Going back while online shows a progress dialog for 1.5 s, then finishes
 * the screen and calls App.showInterstitialAd; offline, the screen simply finishes.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.App;
import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Common.ConnectionChecker;
import photo.video.multiple.video.merge.editor.mixer.R;

public class VideoPreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Header
     */
    private TextView tvHeader;
    private ImageView imgBack;

    /**
     * VideoView
     */
    private VideoView videoView;
    private ImageView ivPlay;
    private SeekBar skDuration;
    private TextView tvCurrent;
    private TextView tvEnd;
    private BitmapDrawable thumbnailDrawable;
    private FrameLayout rlVideo;

    /**
     * Becomes visible only on the in-app playback branch of onCreate.
     */
    private LinearLayout llMediaControl;

    /**
     * Ads Block Code
     */
    private AdView adView;
    /**
     * Created in onCreate and shown during the delayed online back action.
     */
    public ProgressDialog progressDialog;

    /**
     * get Id
     */
    private void findById() {
        tvHeader = findViewById(R.id.tv_header);
        tvHeader.setVisibility(View.VISIBLE);
        tvHeader.setText("Video Preview");

        imgBack = findViewById(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);

        llMediaControl = findViewById(R.id.ll_mediaControl);

        videoView = findViewById(R.id.video_preview);
        rlVideo = findViewById(R.id.rl_video);

        ivPlay = findViewById(R.id.iv_play);
        skDuration = findViewById(R.id.sk_duration);

        tvCurrent = findViewById(R.id.tv_current);
        tvEnd = findViewById(R.id.tv_end);

        ivPlay.setOnClickListener(this);
        rlVideo.setOnClickListener(this);

        // The activity itself handles seek bar events in onProgressChanged and
        // onStopTrackingTouch.
        skDuration.setOnSeekBarChangeListener(this);
    }

    /**
     * Video duration
     */
    int duration = 0;

    /**
     * video Setup
     */
    private void videoSetup() {

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.seekTo(200);
                ivPlay.setVisibility(View.VISIBLE);
                skDuration.setProgress(0);
                tvCurrent.setText("00:00");
                duration = mediaPlayer.getDuration();
                // The bar's max is the duration in milliseconds, so its progress values can be
                // passed straight to seekTo.
                skDuration.setMax(duration);
                try {
                    tvEnd.setText(ConnectionChecker.formatDuration(duration) + "");
                } catch (Exception ex) {
                }
            }
        });

        // On a player error, falls back to an external app. If starting that app or building its
        // URI throws, a toast is shown instead. Returning true suppresses VideoView's own error
        // dialog and the completion callback.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Log.d("video_preview-->", "OnErrorListener");
            try {
                // On success this also finishes the activity.
                openWithExternalPlayer(AppConfig.previewPath);
                handler.removeCallbacks(progressRunnable);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(VideoPreviewActivity.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        // Restores the poster and play icon, then resets the bar and label to the start.
        videoView.setOnCompletionListener(mp -> {
            videoView.setBackground(thumbnailDrawable);
            ivPlay.setVisibility(View.VISIBLE);
            ivPlay.setImageResource(R.drawable.ic_play);
            skDuration.setProgress(0);
            tvCurrent.setText("00:00");
            handler.removeCallbacks(progressRunnable);
        });
    }

    /**
     * Opens the video in another app and closes this screen
     */
    private void openWithExternalPlayer(String path) {
        File file = new File(path);
        Uri uri;
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for the app; getUriForFile throws IllegalArgumentException for files outside
        // that provider's configured paths.
        uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        // Finishes right after the handoff, so back from the external player does not return to
        // this screen.
        finish();
    }

    /**
     * State Call
     *
     * @param savedInstanceState data bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        findById();
        // The dialog must exist before any back press, because onBackPressed shows and dismisses
        // it.
        progressDialog = new ProgressDialog(VideoPreviewActivity.this);
        progressDialog.setMessage("Show Ads...");
        // The banner loads whatever the path or branch turns out to be.
        loadBannerAd();
        if (!AppConfig.previewPath.equalsIgnoreCase("")) {
            Log.d("previewpath---->", "" + AppConfig.previewPath);

            String path = AppConfig.previewPath;
            // Takes the text after the last dot, for example "MKV" from "/videos/clip.MKV"; with
            // no dot, lastIndexOf returns -1 and the whole path is compared.
            String extension = path.substring(path.lastIndexOf(".") + 1);
            Log.d("extension---->", "" + extension);
            // The comparisons ignore case; these extensions always go to an external player, and
            // every other one is tried in the VideoView first.
            if (extension.equalsIgnoreCase("mov")
                    ||
                    extension.equalsIgnoreCase("avi")
                    ||
                    extension.equalsIgnoreCase("wmv")
                    ||
                    extension.equalsIgnoreCase("vob")
                    ||
                    extension.equalsIgnoreCase("asf")
                    ||
                    extension.equalsIgnoreCase("flv")
                    ||
                    extension.equalsIgnoreCase("mkv")) {

                try {
                    openWithExternalPlayer(AppConfig.previewPath);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                }

            } else {

                llMediaControl.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                // Builds the poster before the path is set, so it shows while the player prepares.
                thumbnailDrawable = new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(AppConfig.previewPath, MediaStore.Video.Thumbnails.MINI_KIND));
                videoView.setBackgroundDrawable(thumbnailDrawable);
                videoView.setVideoPath(AppConfig.previewPath);
                videoSetup();
            }
        }
    }

    /**
     * Facebook Ads
     */
    private void loadBannerAd() {
        // The placement ID comes from a string resource; the banner is 50 dp tall.
        adView = new AdView(VideoPreviewActivity.this, getResources().getString(R.string.FB_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Video Run
     */
    Handler handler = new Handler();

    /**
     * Reposts itself every 100 ms only while playing; removeCallbacks(progressRunnable) cancels
     * the pending run.
     */
    Runnable progressRunnable = new Runnable() {
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                skDuration.setProgress(currentPosition);
                try {
                    tvCurrent.setText(ConnectionChecker.formatDuration(currentPosition) + "");
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                handler.postDelayed(progressRunnable, 100);
            }
        }
    };

    /**
     * Video playing and Pause
     */
    private void togglePlayback() {
        // Guards against a tap arriving when the VideoView is missing.
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            ivPlay.setVisibility(View.VISIBLE);
            ivPlay.setImageResource(R.drawable.ic_play);
            handler.removeCallbacks(progressRunnable);
        } else {
            videoView.start();
            videoView.setBackground(null);
            // Hides the play icon at once; pause and completion show it again.
            ivPlay.setVisibility(View.GONE);
            handler.postDelayed(progressRunnable, 100);
        }
    }

    /**
     * On Click
     *
     * @param v for click view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.iv_play:
                togglePlayback();
                break;

            case R.id.rl_video:
                togglePlayback();
                break;
        }
    }

    /**
     * On Back Press
     */
    @Override
    public void onBackPressed() {

        // Online: finishes the screen and calls App.showInterstitialAd after 1500 ms, with the
        // progress dialog shown until then.
        if (ConnectionChecker.isConnected(this)) {
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    App.showInterstitialAd(VideoPreviewActivity.this);
                    progressDialog.dismiss();
                }
            }, 1500);
        } else {
            // Offline: no ad; the screen closes straight away.
            finish();
            super.onBackPressed();
        }
    }


    /**
     * Seekbar Feature
     */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores programmatic progress updates from progressRunnable and the listeners, so only
        // user drags move the player.
        if (fromUser) {
            videoView.seekTo(progress);
            try {
                tvCurrent.setText(ConnectionChecker.formatDuration(progress) + "");
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When the drag ends, seeks to the bar's final value in milliseconds and updates the label
        // to match.
        videoView.seekTo(seekBar.getProgress());
        try {
            tvCurrent.setText(ConnectionChecker.formatDuration(seekBar.getProgress()) + "");
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }
}
