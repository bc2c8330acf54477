/*
 * Previews the video at AppConfig.videoPath, asks whether to add music, and merges a chosen audio
 * track into the video with FFmpeg. On create it sets up the banner ad and views, then, for a
 * non-empty path, shows a thumbnail, registers player listeners and opens the question dialog.
 * "No" passes the unchanged path on as previewPath to VideoPreviewActivity. "Yes" opens
 * MusicActivity for a result, whose audio path is stored in AppConfig.audioPath and played by a
 * separate MediaPlayer. Done stops that player and runs the merge; on success the source video is
 * deleted, previewPath points at the new file and VideoPreviewActivity opens.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import Jni.FFmpegCmd;

import VideoHandle.OnEditorListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.MainActivity;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.util.DurationUtil;

public class AddMusicActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView playButton, doneButton, backButton;
    private VideoView videoView;
    private LinearLayout mediaControls;
    private SeekBar seekBar;
    private TextView currentTimeText, endTimeText;
    private Context context = this;
    private FrameLayout videoContainer;
    /**
     * Stays 0 until onPrepared stores the video length in milliseconds; togglePlayback and
     * onResume read it to tell whether the video has been prepared yet.
     */
    int duration = 0;
    Handler handler = new Handler();
    private BitmapDrawable thumbnailDrawable;
    private Dialog progressDialog;
    private LottieAnimationView lottieView;
    private Dialog addMusicDialog;
    private TextView yesButton, noButton, dialogText, headerText;
    private MediaPlayer musicPlayer;
    /**
     * Merge progress as a whole percent, derived from the fraction FFmpeg reports in onProgress.
     */
    private int progressPercent;
    private String timeStamp;
    private String outputPath = "";
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Minutes are not wrapped into hours. For example, 125000 ms gives 2 minutes and 125 − 120 = 5
     * seconds, so "02:05", while 3725000 ms gives "62:05".
     */
    public static String formatTime (long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Reposts itself every 100 ms only while the video is playing. Once it finds the view paused
     * or stopped it stops posting, so every start of playback has to post it again.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                try {
                    currentTimeText.setText("" + formatTime(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_preview);
        initAds();
        initViews();
        // Thumbnail, player listeners and the music question appear only for a non-empty path;
        // with an empty path the screen shows its controls and nothing else.
        if (!photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.videoPath.equalsIgnoreCase("")) {
            Log.d("previewpath---->", "" + photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.videoPath);
            showPreview(AppConfig.videoPath);
        }
    }

    /**
     * Tries up to three removals, each only if the file still exists: a direct delete, a delete
     * through the canonical path, and finally Context.deleteFile by bare name, which acts on the
     * app's private files directory.
     */
    private void deleteVideoFile (File file) {
        file.delete();
        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                getApplicationContext().deleteFile(file.getName());
            }
        }
    }

    private void showPreview (String outputPath) {
        // The MINI_KIND frame stays as the view's background until playback starts and is put back
        // when playback completes.
        thumbnailDrawable = new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(outputPath, MediaStore.Images.Thumbnails.MINI_KIND));
        videoView.setBackgroundDrawable(thumbnailDrawable);
        setupVideoListeners();
        showAddMusicDialog();
    }

    /**
     * The play icon and the whole video container share this activity's click handler, so a tap on
     * either toggles playback.
     */
    private void initViews ( ) {
        headerText = findViewById(R.id.tv_header);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Music Preview");

        backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        doneButton = findViewById(R.id.img_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);

        mediaControls = findViewById(R.id.ll_mediaControl);
        videoView = findViewById(R.id.video_music);
        videoContainer = findViewById(R.id.rl_video);

        playButton = findViewById(R.id.iv_play);
        seekBar = findViewById(R.id.sk_duration);
        currentTimeText = findViewById(R.id.tv_current);
        endTimeText = findViewById(R.id.tv_end);

        playButton.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Pausing shows the play icon and stops progress updates. Starting clears the thumbnail
     * background, shows the pause icon, hides the button 100 ms later and posts the progress
     * updates.
     */
    private void togglePlayback ( ) {
        if (videoView.isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
            videoView.pause();
            playButton.setImageResource(R.drawable.ic_play);
            handler.removeCallbacks(progressRunnable);
        } else {
            // The path is set only until the video has been prepared (duration still 0). Later
            // starts go on from the current position.
            if (duration == 0) {
                videoView.setVideoPath(AppConfig.videoPath);
            }
            videoView.start();
            videoView.setBackground(null);
            playButton.setImageResource(R.drawable.ic_pause);
            // A fresh Handler is used here, so removeCallbacks on the shared handler does not
            // cancel this hide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playButton.setVisibility(View.INVISIBLE);
                }
            }, 100);
            handler.postDelayed(progressRunnable, 100);
        }
    }

    private void setupVideoListeners ( ) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared (MediaPlayer mediaPlayer) {
                // Shows the frame at 200 ms instead of the very first one.
                videoView.seekTo(200);
                playButton.setVisibility(View.VISIBLE);
                seekBar.setProgress(0);
                currentTimeText.setText("00:00");
                // From here on, togglePlayback no longer sets the path again and onResume restarts
                // playback on return.
                duration = mediaPlayer.getDuration();
                seekBar.setMax(duration);
                try {
                    endTimeText.setText("" + formatTime(duration));
                } catch (Exception e) {
                }
                // Playback starts right after this, and updates posted by the play tap stop if
                // they ran before it, so they are posted again here.
                handler.removeCallbacks(progressRunnable);
                handler.postDelayed(progressRunnable, 100);
            }
        });

        // Returning true marks the error as handled, so the platform does not go on to call the
        // completion listener.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            Toast.makeText(AddMusicActivity.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
            try {
                handler.removeCallbacks(progressRunnable);
            } catch (Exception e) {
            }
            return true;
        });

        // Puts the screen back in its pre-play state: thumbnail, play icon, seek bar and time at
        // zero.
        videoView.setOnCompletionListener(mediaPlayer -> {
            videoView.setBackground(thumbnailDrawable);
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_play);
            seekBar.setProgress(0);
            currentTimeText.setText("00:00");
            handler.removeCallbacks(progressRunnable);
        });
    }

    /**
     * Names the output file, builds the FFmpeg command and runs it. Each listener callback
     * switches to the UI thread before it touches views or starts activities.
     */
    private void mergeMusic ( ) {
        String[] command;
        File mediaStorageDir = AppConfig.outputDir;
        if (!AppConfig.outputDir.exists()) {
            AppConfig.outputDir.mkdirs();
        }
        // A 14-digit year-to-second stamp, used in the name only when no videoName is set.
        timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        Log.d("namemusic-->", "" + AppConfig.videoName);
        File mediaFile;
        // A set videoName gives a fixed name, "croptrim_" + name + ".mp4", in the output
        // directory; otherwise the timestamp takes its place.
        if (!photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.videoName.equalsIgnoreCase("")) {
            mediaFile = new File(mediaStorageDir, "croptrim_" + photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.videoName + ".mp4");
            Log.d("videomusic_name-->", "" + mediaFile.getAbsolutePath());
        } else {
            mediaFile = new File(mediaStorageDir, "croptrim_" + timeStamp + ".mp4");
            Log.d("videomusic-->", "" + mediaFile.getAbsolutePath());
        }
        Log.d("videomusicpath-->", "" + mediaFile.getAbsolutePath());
        outputPath = mediaFile.getAbsolutePath();
        // Takes the video stream of the source and the selected audio, ending with the shorter one
        command = new String[]{"ffmpeg", "-i", photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.videoPath, "-i", photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.audioPath, "-map", "0:0", "-map", "1:0", "-shortest", outputPath};
        // The source video's duration is passed to FFmpegCmd together with the command.
        FFmpegCmd.exec(command, DurationUtil.getDuration(photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.videoPath), new OnEditorListener() {
            @Override
            public void onSuccess ( ) {
                AddMusicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run ( ) {
                        AddMusicActivity.this.progressDialog.dismiss();
                        System.out.println(">>>>>>>>> : onSuccess Music ");
                        Log.d("sucesss", "=======sucesss======== ");
                        // The source is deleted only after a successful merge. On failure it stays
                        // in place and the user stays on this screen with the progress dialog
                        // dismissed.
                        File originalVideoFile = new File(photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.videoPath);
                        AddMusicActivity.this.deleteVideoFile(originalVideoFile);
                        photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.previewPath = AddMusicActivity.this.outputPath;
                        Intent intent = new Intent(AddMusicActivity.this.context, VideoPreviewActivity.class);
                        AddMusicActivity.this.startActivity(intent);
                        AddMusicActivity.this.finish();
                    }
                });
            }

            @Override
            public void onFailure ( ) {
                AddMusicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run ( ) {
                        AddMusicActivity.this.progressDialog.dismiss();
                        Log.d("FFmpeg", "onFailure command : ffmpeg");
                        System.out.println(">>>>>>>>> : onFailure Music ");
                    }
                });
            }

            @Override
            public void onProgress (final float v) {
                AddMusicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run ( ) {
                        // v is a fraction of the whole; for example, 0.42 becomes 42 and shows
                        // "42%". Any value above 100 shows the initializing text instead.
                        AddMusicActivity.this.progressPercent = (int) (v * 100.0F);
                        Log.d("progress_int", "=======PROGRESS==== " + progressPercent);
                        if (progressPercent <= 100) {
                            dialogText.setText(progressPercent + "%\nPlease wait while Saving Videos...");
                        } else {
                            dialogText.setText("Initializing your Video...");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.iv_play:
            case R.id.rl_video:
                togglePlayback();
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_done:
                // Done does nothing until a non-empty audio path has been selected.
                if (photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.audioPath == null || photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.audioPath.length() == 0) {
                    return;
                } else {
                    // The preview music is stopped, released and nulled before merging, so
                    // onDestroy finds nothing left to release.
                    if (musicPlayer != null) {
                        if (musicPlayer.isPlaying()) {
                            musicPlayer.stop();
                        }
                        musicPlayer.release();
                        musicPlayer = null;
                    }
                    showProgressDialog("Please wait while Saving Videos...");
                    mergeMusic();
                }
                break;
        }
    }

    @Override
    public void onBackPressed ( ) {
        // Clearing the task makes MainActivity the only activity left, instead of returning to
        // earlier screens.
        Intent intent = new Intent(AddMusicActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags seek the video. The runnable's own setProgress calls also land here, but with
        // fromUser false, so playback is not pulled back to itself.
        if (fromUser) {
            videoView.seekTo(progress);
            try {
                currentTimeText.setText("" + formatTime(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch (SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch (SeekBar seekBar) {
        // Seeks once more to the final thumb position when the drag ends.
        videoView.seekTo(seekBar.getProgress());
        try {
            currentTimeText.setText("" + formatTime(seekBar.getProgress()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume ( ) {
        super.onResume();
        if (videoView != null && duration > 0) {
            // Resumes playback on every return to this activity once the video has been prepared,
            // with the pause icon and the progress updates that a play tap gives.
            videoView.start();
            playButton.setImageResource(R.drawable.ic_pause);
            handler.postDelayed(progressRunnable, 100);
        }
    }

    @Override
    protected void onDestroy ( ) {
        super.onDestroy();
        // The music preview ends with the screen; Done releases it earlier.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must answer Yes or No. It reuses the
     * dialog_delete layout with the music animation.
     */
    private void showAddMusicDialog ( ) {
        addMusicDialog = new Dialog(context);
        addMusicDialog.setCancelable(false);
        addMusicDialog.getWindow().setGravity(Gravity.CENTER);
        addMusicDialog.setContentView(R.layout.dialog_delete);

        lottieView = addMusicDialog.findViewById(R.id.lottie);
        // showProgressDialog later reassigns dialogText to the progress dialog, so the merge
        // progress text goes there and not into this dialog.
        dialogText = addMusicDialog.findViewById(R.id.tv_text);
        yesButton = addMusicDialog.findViewById(R.id.tv_ok);
        noButton = addMusicDialog.findViewById(R.id.tv_cancel);

        lottieView.setAnimation("music.json");
        dialogText.setText("Are you want to add music on video?");
        yesButton.setText("Yes");
        noButton.setText("No");

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                addMusicDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MusicActivity.class);
                // Request code 1000 is the one onActivityResult checks for the chosen song.
                startActivityForResult(intent, 1000);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                addMusicDialog.dismiss();
                photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.previewPath = AppConfig.videoPath;
                Intent intent = new Intent(context, VideoPreviewActivity.class);
                startActivity(intent);
                finish();
            }
        });

        addMusicDialog.show();
        addMusicDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Not cancelable; only the merge's success or failure callback dismisses it.
     */
    private void showProgressDialog (String message) {
        progressDialog = new Dialog(this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setContentView(R.layout.dialog_progress);
        dialogText = progressDialog.findViewById(R.id.tv_text);
        lottieView = progressDialog.findViewById(R.id.lottie);
        lottieView.playAnimation();
        dialogText.setMaxEms(100);
        dialogText.setText(message);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Starts the ads SDK, then creates the banner in code and adds it to the container; its size
     * and request are set afterwards in loadAd.
     */
    private void initAds ( ) {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete (InitializationStatus initializationStatus) {
            }
        });

        adContainer = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner_id));
        adContainer.addView(adView);
        loadAd();
    }

    /**
     * Adaptive banner width in dp is the screen width divided by density; for example, 1080 px at
     * density 2.75 gives 392.
     */
    private AdSize createAdSize ( ) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAd ( ) {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = builder.build();
        AdSize adSize = createAdSize();
        // The adaptive size is set on the view before the ad request is sent.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1000 is handled. A missing or empty "trimSong" extra hides
        // Done, so a merge cannot start.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.audioPath = data.getStringExtra("trimSong");
            Log.d("selected_audio", "" + photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.audioPath);
            if (photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.audioPath == null || photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.audioPath.length() == 0) {
                doneButton.setVisibility(View.GONE);
            } else {
                doneButton.setVisibility(View.VISIBLE);
                // prepare() is synchronous, so the song starts at once. If loading fails the error
                // is only logged, and Done stays visible.
                musicPlayer = new MediaPlayer();
                try {
                    musicPlayer.setDataSource(photo.video.multiple.video.merge.editor.mixer.Common.AppConfig.audioPath);
                    musicPlayer.prepare();
                    musicPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
