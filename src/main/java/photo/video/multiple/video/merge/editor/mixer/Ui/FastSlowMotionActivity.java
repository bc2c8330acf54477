/*
 * Lets the user preview one video, pick a speed step on an indicator seek bar, and run an FFmpeg
 * command that speeds the video up or slows it down. Releasing the speed bar stores the step in
 * rangeValue and checks the file extension. A confirm dialog then leads to a name dialog, which
 * sets outputPath and calls applySpeed. applySpeed picks setpts and atempo factors for the step
 * and passes the command to startVideoProcessing, which opens VideoMakerActivity. A shared Handler
 * runs a 100 ms loop that keeps the position bar and time label in step with the VideoView while
 * it plays.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import photo.video.multiple.video.merge.editor.mixer.Common.Globals;
import photo.video.multiple.video.merge.editor.mixer.Common.TimeUtils;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;

/**
 * Handles clicks for the back button, the play button and the video container through the single
 * onClick switch at the bottom.
 */
public class FastSlowMotionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Speed step last chosen on rangeSeekBar. It is static and public, so it is shared by every
     * instance and keeps its value after the activity closes. The name dialog reads it when the
     * user confirms, instead of the string passed down through the dialogs.
     */
    public static int rangeValue = 0;
    private FrameLayout videoContainer;
    private ImageView playButton;
    private SeekBar durationSeekBar;
    private TextView currentTimeText, endTimeText;
    /**
     * Thumbnail of the input video. It is shown as the VideoView background while playback is
     * stopped and removed when playback starts, so the view shows a still frame instead of an
     * empty surface.
     */
    private BitmapDrawable thumbnailDrawable;
    private Dialog progressDialog;
    /**
     * outputPath is set by the name dialog's OK button before applySpeed runs, and applySpeed
     * writes it into every FFmpeg command. timeStamp holds the name suffix used when the user
     * keeps only the prefix.
     */
    private String timeStamp = "", outputPath = "";
    /**
     * Length of the loaded video in milliseconds, read in onPrepared and used as the position
     * bar's maximum.
     */
    int videoDuration = 0;
    /**
     * One Handler on the main thread, created with the activity. progressRunnable is posted to and
     * removed from this same instance, so removeCallbacks can cancel it.
     */
    Handler handler = new Handler();

    /**
     * messageText and okText are shared by all three dialogs and are reassigned each time a dialog
     * is built, so they always point at the views of the dialog created last.
     */
    private Dialog confirmDialog, nameDialog, alertDialog;
    private TextView messageText, okText, cancelText;
    private LottieAnimationView lottieView;
    private AdView adView;

    /**
     * Polling loop that copies the player position into the seek bar and the time label. The bar's
     * max is the duration in ms, so the progress is the position in ms.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop reposts itself only while the video is playing. Once playback pauses or
            // ends, the next run does nothing and the loop stops by itself, even if
            // removeCallbacks was never called.
            if (videoView != null && videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                durationSeekBar.setProgress(currentPosition);
                try {
                    currentTimeText.setText("" + TimeUtils.formatTime(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Runs again after 100 ms, so the bar and label refresh about ten times a second.
                handler.postDelayed(this, 100);
            }
        }
    };
    private VideoView videoView;
    private TextView headerText;
    private ImageView backButton;
    private IndicatorSeekBar rangeSeekBar;

    /**
     * Builds a 50 dp banner from the placement id in the string resources and adds it to the
     * banner_container layout. onDestroy destroys it.
     */
    private void setupAds() {
        this.adView = new AdView(this, getResources().getString(R.string.FB_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Pauses the preview and returns the controls to their start state. The progress loop is
     * removed as well, so it cannot move the bar back off zero. applySpeed calls this first, so
     * the preview is stopped before processing begins.
     */
    private void resetPlayback() {
        playButton.setVisibility(View.VISIBLE);
        videoView.pause();
        playButton.setImageResource(R.drawable.ic_play);
        handler.removeCallbacks(progressRunnable);
        durationSeekBar.setProgress(0);
        currentTimeText.setText("00:00");
    }

    /**
     * Finds all views and wires the listeners. It also loads Globals.videoPath into the player, so
     * that field must be set before this activity is created.
     */
    private void initViews() {
        headerText = findViewById(R.id.tv_header);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Fast and Slow motion");
        backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        videoView = findViewById(R.id.video_motion);
        videoContainer = findViewById(R.id.rl_video);
        playButton = findViewById(R.id.iv_play);
        durationSeekBar = findViewById(R.id.sk_duration);
        currentTimeText = findViewById(R.id.tv_current);
        endTimeText = findViewById(R.id.tv_end);
        rangeSeekBar = findViewById(R.id.sb_range);
        // ${PROGRESS} is replaced by the bar's current value, so a step of 2 is shown as "2 x".
        rangeSeekBar.setIndicatorTextFormat("${PROGRESS} x");
        rangeSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Reads the step only when the finger is lifted, so dragging across several steps
                // opens just one dialog.
                rangeValue = indicatorSeekBar.getProgress();
                Log.d("range++", "" + rangeValue);
                Log.d("tickcount++", "" + indicatorSeekBar.getProgressFloat());
                // Takes the text after the last dot as the extension. If the path has no dot,
                // lastIndexOf returns -1, the substring starts at 0, and the whole path is
                // compared.
                String str_extension = Globals.videoPath.substring(Globals.videoPath.lastIndexOf(".") + 1);
                Log.d("str_extension-->", "" + str_extension);

                // WebM and VOB files get an alert instead of the confirm dialog, so applySpeed is
                // never reached for them.
                if (str_extension.equalsIgnoreCase("webm") || str_extension.equalsIgnoreCase("vob")) {
                    showAlertDialog(getString(R.string.txt_fail_video));
                } else {
                    showConfirmDialog(rangeValue + "");
                }

            }
        });
        // The VideoView prepares asynchronously. Duration and the end label are filled in later by
        // the prepared listener, not here.
        videoView.setVideoPath(Globals.videoPath);
        // MINI_KIND asks the platform for a small thumbnail of the video.
        thumbnailDrawable = new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(Globals.videoPath, MediaStore.Video.Thumbnails.MINI_KIND));
        videoView.setBackground(thumbnailDrawable);
        playButton.setImageResource(R.drawable.ic_play);
        setupPlayerListeners();
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player. Changes made by progressRunnable set the
                // bar with fromUser false, so they do not cause a seek back to the same spot.
                if (fromUser) {
                    videoView.seekTo(progress);
                    try {
                        currentTimeText.setText("" + TimeUtils.formatTime(progress));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        playButton.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
    }

    /**
     * Sets the prepared, error and completion listeners on videoView. It runs at start and again
     * when applySpeed reloads the preview for step 0.
     */
    private void setupPlayerListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Moves the paused player 200 ms in right after preparation, while the bar and
                // label are still reset to zero.
                videoView.seekTo(200);
                playButton.setVisibility(View.VISIBLE);
                durationSeekBar.setProgress(0);
                currentTimeText.setText("00:00");
                // getDuration gives milliseconds. Using it as the bar's max keeps bar units equal
                // to player positions, for both seekTo and setProgress.
                videoDuration = mediaPlayer.getDuration();
                durationSeekBar.setMax(videoDuration);
                try {
                    // Any exception from formatting the end time is swallowed, so the end label
                    // then keeps its layout text.
                    endTimeText.setText("" + TimeUtils.formatTime(videoDuration));
                } catch (Exception unused) {
                }
            }
        });
        // Returning true marks the error as handled, so the completion listener is not called for
        // it. This handler only shows a toast and stops the progress loop.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(FastSlowMotionActivity.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
            try {
                handler.removeCallbacks(progressRunnable);
            } catch (Exception e) {
            }
            return true;
        });

        // At the end of playback, puts the thumbnail back and resets the controls so the next tap
        // plays again from the start.
        videoView.setOnCompletionListener(mp -> {
            videoView.setBackground(thumbnailDrawable);
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_play);
            durationSeekBar.setProgress(0);
            currentTimeText.setText("00:00");
            handler.removeCallbacks(progressRunnable);
        });
    }

    /**
     * Packs the command, the input path and the output path into an FFmpegCommand. Empty strings
     * are used for the extra path and extra text. VideoMakerActivity is opened with the object
     * under the "VIDEO_OBJECT" extra only when canProcess returns true, otherwise nothing happens
     * here.
     */
    private void startVideoProcessing(String[] commands, String outputPath) {
        FFmpegTask ffmpegTask = new FFmpegTask(this);
        FFmpegCommand videoCmdObj = new FFmpegCommand();
        videoCmdObj.setCommands(commands);
        videoCmdObj.setInputPath(Globals.videoPath);
        videoCmdObj.setExtraPath("");
        videoCmdObj.setOutputPath(outputPath);
        videoCmdObj.setExtraText("");
        videoCmdObj.setTitle("Fast and Slow Motion");
        if (ffmpegTask.canProcess(videoCmdObj)) {
            Intent fastSlowIntent = new Intent(getApplicationContext(), VideoMakerActivity.class);
            fastSlowIntent.putExtra("VIDEO_OBJECT", videoCmdObj);
            startActivity(fastSlowIntent);
        }
    }


    /**
     * setContentView must come before setupAds and initViews, because both look up views in this
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_slow_motion);
        setupAds();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // adView stays null only if setupAds never ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * First dialog after a speed step is picked. OK moves on to the name dialog, and Cancel moves
     * the speed bar back to 0 without processing.
     */
    private void showConfirmDialog(String speedStep) {
        confirmDialog = new Dialog(this);
        confirmDialog.setCancelable(true);
        confirmDialog.getWindow().setGravity(Gravity.CENTER);
        confirmDialog.setContentView(R.layout.dialog_delete);
        messageText = confirmDialog.findViewById(R.id.tv_text);
        lottieView = confirmDialog.findViewById(R.id.lottie);
        okText = confirmDialog.findViewById(R.id.tv_ok);
        cancelText = confirmDialog.findViewById(R.id.tv_cancel);
        // Plays the "name.json" animation from the app assets inside the dialog.
        lottieView.setAnimation("name.json");
        messageText.setText("Are you sure want to Speed up and Down video?");
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSaveDialog(speedStep);
                confirmDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets only the bar's position. rangeValue keeps the canceled step until the bar
                // is released again.
                rangeSeekBar.setProgress(0.0f);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
        // The rounded white background is put on the window after show().
        confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Asks for the output file name. The field starts with the fixed prefix "Fastslow_" and the
     * cursor at its end.
     */
    private void showSaveDialog(String speedStep) {
        nameDialog = new Dialog(this);
        nameDialog.setCancelable(true);
        nameDialog.getWindow().setGravity(Gravity.CENTER);
        nameDialog.setContentView(R.layout.dialog_name);
        final EditText editText = nameDialog.findViewById(R.id.edt_name);
        okText = nameDialog.findViewById(R.id.tv_ok);
        editText.setText("Fastslow_");
        Selection.setSelection(editText.getText(), editText.getText().length());
        // Keeps the "Fastslow_" prefix in the file name field
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that removes or changes the prefix puts the field back to just the
                // prefix and drops the user's other text. The setText here fires this watcher
                // again, but the new text starts with the prefix, so the second call does nothing
                // and there is no loop.
                if (!editable.toString().startsWith("Fastslow_")) {
                    editText.setText("Fastslow_");
                    Selection.setSelection(editText.getText(), editText.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = editText.getText().toString();
                File loc = Globals.outputDirectory;
                // Creates the output directory and any missing parents on first use. The boolean
                // result of mkdirs is not checked.
                if (!loc.exists()) {
                    loc.mkdirs();
                }
                // The pattern gives 14 digits, year through seconds, so default names are unique
                // to the second.
                timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
                File outputFile;
                // If the user typed a name after the prefix, that name plus ".mp4" is used. If the
                // field holds only the prefix, in any letter case, the timestamp is appended,
                // giving "Fastslow_" followed by 14 digits and ".mp4".
                if (!fileName.equalsIgnoreCase("Fastslow_")) {
                    outputFile = new File(loc, fileName + ".mp4");
                    Log.d("fastslow_name-->", "" + outputFile.getAbsolutePath());
                } else {
                    outputFile = new File(loc, "Fastslow_" + timeStamp + ".mp4");
                    Log.d("fastslowpath-->", "" + outputFile.getAbsolutePath());
                }

                // outputPath must be set before applySpeed, which builds its command arrays from
                // this field.
                outputPath = outputFile.getAbsolutePath();
                // Passes the static rangeValue, not the speedStep string, so the step used is the
                // one from the last release of the speed bar.
                applySpeed(rangeValue);
                nameDialog.dismiss();
            }
        });
        nameDialog.show();
        nameDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Single-button dialog showing the given message. Closing it does not reset the speed bar.
     */
    private void showAlertDialog(String message) {
        alertDialog = new Dialog(this);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setContentView(R.layout.dialog_alert);
        messageText = alertDialog.findViewById(R.id.tv_text);
        okText = alertDialog.findViewById(R.id.tv_ok);
        messageText.setText(message);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Reads the container metadata to check for an audio stream. The answer decides whether the
     * FFmpeg command can map an audio track at all.
     */
    private boolean hasAudioTrack(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // METADATA_KEY_HAS_AUDIO is "yes" when an audio track exists and null otherwise, so a null
        // result counts as no audio in the return below.
        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasAudio != null && hasAudio.equals("yes");
    }

    /**
     * Maps a step from -3 to 3 to a speed. Positive steps speed up by 1.25x, 1.67x and 2x,
     * negative steps slow down to 0.83x, 0.625x and 0.5x, and 0 only reloads the preview. Any
     * other value does nothing after the reset. Each step builds a two-stream filter when audio
     * exists and a video-only filter when it does not.
     */
    private void applySpeed(int rangeValue) {
        resetPlayback();
        Log.d("Motion_path+++", "" + Globals.videoPath);
        if (rangeValue == 1) {
            Log.d("ifaudio-->", "" + hasAudioTrack(Globals.videoPath));
            String[] cmd1;
            if (hasAudioTrack(Globals.videoPath)) {
                // setpts multiplies every frame timestamp by 0.8, so a 10 s clip becomes 8 s.
                // atempo 1.25 is 1/0.8, so the audio also lasts 8 s and stays in sync. -y
                // overwrites an existing file with the same name, and ultrafast trades file size
                // for encoding speed.
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter_complex",
                        "[0:v]setpts=0.8*PTS[v];[0:a]atempo=1.25[a]",
                        "-map",
                        "[v]",
                        "-map",
                        "[a]",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            } else {
                // With no audio stream, a [0:a] label in the filter has nothing to bind to, so
                // only the video filter is applied.
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter:v",
                        "setpts=0.8*PTS",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            }
            startVideoProcessing(cmd1, outputPath);
        } else if (rangeValue == 2) {
            String[] cmd1;
            if (hasAudioTrack(Globals.videoPath)) {
                // 0.6 × PTS plays at 1/0.6 ≈ 1.6667x, which is the matching atempo, so a 10 s clip
                // becomes 6 s.
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter_complex",
                        "[0:v]setpts=0.6*PTS[v];[0:a]atempo=1.6667[a]",
                        "-map",
                        "[v]",
                        "-map",
                        "[a]",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            } else {
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter:v",
                        "setpts=0.6*PTS",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            }
            startVideoProcessing(cmd1, outputPath);
        } else if (rangeValue == 3) {
            String[] cmd1;
            if (hasAudioTrack(Globals.videoPath)) {
                // Halving the timestamps doubles the speed, and atempo 2.0 matches, so a 10 s clip
                // becomes 5 s.
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter_complex",
                        "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]",
                        "-map",
                        "[v]",
                        "-map",
                        "[a]",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            } else {
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter:v",
                        "setpts=0.5*PTS",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            }
            startVideoProcessing(cmd1, outputPath);
        } else if (rangeValue == -1) {
            String[] cmd1;
            if (hasAudioTrack(Globals.videoPath)) {
                // 1.2 × PTS stretches a 10 s clip to 12 s. The audio is slowed by 1/1.2 ≈ 0.8333
                // so both streams last 12 s.
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter_complex",
                        "[0:v]setpts=1.2*PTS[v];[0:a]atempo=0.8333[a]",
                        "-map",
                        "[v]",
                        "-map",
                        "[a]",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            } else {
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter:v",
                        "setpts=1.2*PTS",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            }
            startVideoProcessing(cmd1, outputPath);
        } else if (rangeValue == -2) {
            String[] cmd1;
            if (hasAudioTrack(Globals.videoPath)) {
                // 1.6 × PTS gives 16 s for a 10 s clip, and atempo 0.625 is 1/1.6, so audio and
                // video stay the same length.
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter_complex",
                        "[0:v]setpts=1.6*PTS[v];[0:a]atempo=0.625[a]",
                        "-map",
                        "[v]",
                        "-map",
                        "[a]",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            } else {
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter:v",
                        "setpts=1.6*PTS",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            }
            startVideoProcessing(cmd1, outputPath);
        } else if (rangeValue == -3) {
            String[] cmd1;
            if (hasAudioTrack(Globals.videoPath)) {
                // Doubling the timestamps gives half speed, so a 10 s clip becomes 20 s. atempo
                // 0.5 slows the audio by the same amount.
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter_complex",
                        "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]",
                        "-map",
                        "[v]",
                        "-map",
                        "[a]",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            } else {
                cmd1 = new String[]{"ffmpeg",
                        "-y",
                        "-i",
                        Globals.videoPath,
                        "-filter:v",
                        "setpts=2.0*PTS",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
            }
            startVideoProcessing(cmd1, outputPath);
        } else if (rangeValue == 0) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            videoView.setVideoPath(Globals.videoPath);
            thumbnailDrawable = new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(Globals.videoPath, MediaStore.Video.Thumbnails.MINI_KIND));
            videoView.setBackground(thumbnailDrawable);
            playButton.setImageResource(R.drawable.ic_play);
            setupPlayerListeners();
        }
    }


    /**
     * Switches between play and pause. Starting clears the thumbnail background so the video
     * surface shows, and the 100 ms progress loop is started. Pausing stops the loop through
     * removeCallbacks.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
            videoView.pause();
            playButton.setImageResource(R.drawable.ic_play);
            handler.removeCallbacks(progressRunnable);
        } else {
            videoView.start();
            videoView.setBackground(null);
            playButton.setImageResource(R.drawable.ic_pause);
            // The play/pause button is hidden 100 ms after playback starts, using a separate
            // Handler. A tap on the video container pauses again and brings the button back.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playButton.setVisibility(View.INVISIBLE);
                }
            }, 100);

            handler.postDelayed(progressRunnable, 100);
        }
    }

    /**
     * The container and the play button share one case, so tapping anywhere on the video toggles
     * playback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.rl_video:
            case R.id.iv_play:
                togglePlayback();
                break;

            default:
                break;
        }
    }
}
