/*
 * Lets the user trim a video to a time range and crop it to a rectangle, then queues an FFmpeg job
 * for the result. onCreate reads the path from AppConfig.videoPath, builds the views and prepares
 * a VideoPlayer. The player's callbacks, initSeekBar and onProgressUpdate, drive the
 * VideoSliceSeekBarH range, while onRangeChanged seeks the player and updates the time labels. The
 * aspect dialog locks or frees the CropVideoView's ratio. The save dialog turns the seek-bar range
 * and crop rectangle into an ffmpeg command, hands it to FFmpegTask and opens VideoMakerActivity.
 * Several views and the time formatter are static, so each new instance replaces them.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.VideoCrop.cropview.window.CropVideoView;
import photo.video.multiple.video.merge.editor.mixer.VideoCrop.view.VideoSliceSeekBarH;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;
import photo.video.multiple.video.merge.editor.mixer.media.player.VideoPlayer;

/**
 * Acts as its own player listener, range listener and click handler, so all three sets of
 * callbacks share the fields below.
 */
public class VideoCropActivity extends AppCompatActivity implements VideoPlayer.VideoPlayerListener, VideoSliceSeekBarH.OnRangeChangeListener, View.OnClickListener {
    private TextView headerText;
    private ImageView backButton, doneButton, aspectButton;

    private Dialog alertDialog;
    private Dialog aspectDialog;

    /**
     * Static: set in initViews and read by the dialogs and callbacks, and a later instance of this
     * screen overwrites it.
     */
    public static CropVideoView cropVideoView;
    private TextView tvProgress;
    private TextView tvDuration;
    /**
     * Right minus left seek-bar progress in milliseconds, set only when OK is pressed in the save
     * dialog.
     */
    private long selectedDuration;
    public static VideoSliceSeekBarH sliceSeekBar;
    private ImageView playButton;
    /**
     * Shared buffer and formatter passed to Util.getStringForTime, which reuses the builder on
     * every call; both are created in onCreate before any time is formatted.
     */
    public static StringBuilder formatBuilder;
    public static Formatter formatter;
    private VideoPlayer videoPlayer;
    /**
     * The state togglePlayback is switching to, read by onStart to decide whether to resume.
     */
    private boolean isPlaying = false;
    private String videoPath;

    private LinearLayout aspectCustomLayout, aspectSquareLayout, aspectPortraitLayout, aspectLandscapeLayout, aspect4by3Layout, aspect16by9Layout;

    /**
     * Length of the selected range in whole seconds, recomputed from the formatted duration on
     * each save attempt.
     */
    public static int cropDuration;
    public static long videoDurationSeconds;

    /**
     * Builds a fresh dialog on each call and rebinds the six layout fields. Each preset locks the
     * ratio and then sets it: 10:10 is square, portrait 8:16 is 1:2 and landscape 16:8 is 2:1.
     * Custom only unlocks the ratio.
     */
    private void showAspectDialog() {
        aspectDialog = new Dialog(this);
        aspectDialog.setCancelable(true);
        aspectDialog.getWindow().setGravity(Gravity.CENTER);
        aspectDialog.setContentView(R.layout.dialog_aspect_ratio);
        aspectCustomLayout = aspectDialog.findViewById(R.id.tvAspectCustom);
        aspectSquareLayout = aspectDialog.findViewById(R.id.tvAspectSquare);
        aspectPortraitLayout = aspectDialog.findViewById(R.id.tvAspectPortrait);
        aspectLandscapeLayout = aspectDialog.findViewById(R.id.tvAspectLandscape);
        aspect4by3Layout = aspectDialog.findViewById(R.id.tvAspect4by3);
        aspect16by9Layout = aspectDialog.findViewById(R.id.tvAspect16by9);
        aspectCustomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aspectDialog.dismiss();
                cropVideoView.setFixedAspectRatio(false);
            }
        });
        aspectSquareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideoView.setFixedAspectRatio(true);
                cropVideoView.setAspectRatio(10, 10);
                aspectDialog.dismiss();
            }
        });

        aspectPortraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideoView.setFixedAspectRatio(true);
                cropVideoView.setAspectRatio(8, 16);
                aspectDialog.dismiss();
            }
        });

        aspectLandscapeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideoView.setFixedAspectRatio(true);
                cropVideoView.setAspectRatio(16, 8);
                aspectDialog.dismiss();
            }
        });

        aspect4by3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideoView.setFixedAspectRatio(true);
                cropVideoView.setAspectRatio(4, 3);
                aspectDialog.dismiss();
            }
        });

        aspect16by9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideoView.setFixedAspectRatio(true);
                cropVideoView.setAspectRatio(16, 9);

                aspectDialog.dismiss();
            }
        });
        aspectDialog.show();
        aspectDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Must run before initPlayer, which hands the player to cropVideoView; the header, back,
     * aspect and done views are made visible here and route clicks to onClick.
     */
    private void initViews() {
        headerText = findViewById(R.id.tv_header);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Crop Video");
        backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        aspectButton = findViewById(R.id.img_aspect);
        aspectButton.setVisibility(View.VISIBLE);
        aspectButton.setOnClickListener(this);
        doneButton = findViewById(R.id.img_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        cropVideoView = findViewById(R.id.cropVideoView);
        playButton = findViewById(R.id.ivPlay);
        tvProgress = findViewById(R.id.tvProgress);
        tvDuration = findViewById(R.id.tvDuration);
        sliceSeekBar = findViewById(R.id.tmbProgress);
        playButton.setOnClickListener(this);
    }

    /**
     * Uses a throwaway MediaPlayer only to read the length, then releases it. Milliseconds are
     * truncated, e.g. 90500 ms becomes 90 seconds.
     */
    private void loadVideoDuration() {
        MediaPlayer mp = MediaPlayer.create(VideoCropActivity.this, Uri.parse(videoPath));
        // create() returns null when the file cannot be opened
        if (mp == null) {
            return;
        }
        videoDurationSeconds = TimeUnit.MILLISECONDS.toSeconds(mp.getDuration());
        mp.release();
        Log.d("progress_duration", "" + videoDurationSeconds);

    }

    /**
     * Pausing unblocks the slice and redraws the bar. Playing always seeks to the left edge of the
     * range first, so pressing play after a pause starts the range over rather than resuming.
     */
    private void togglePlayback() {
        isPlaying = !videoPlayer.isPlaying();
        if (videoPlayer.isPlaying()) {
            videoPlayer.setPlaying(!videoPlayer.isPlaying());
            sliceSeekBar.setSliceBlocked(false);
            sliceSeekBar.refresh();
            playButton.setImageResource(R.drawable.ic_play);
        } else {
            videoPlayer.seekTo(sliceSeekBar.getLeftProgress());

            videoPlayer.setPlaying(!videoPlayer.isPlaying());
            sliceSeekBar.setPlayingProgress(sliceSeekBar.getLeftProgress());
            playButton.setImageResource(R.drawable.ic_pause);
        }
    }

    /**
     * Gives the crop view the video's width, height and rotation. If any key is absent,
     * Integer.valueOf throws NumberFormatException, which is logged, and the size is left unset.
     */
    private void readVideoMetadata(String videoUrl) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(new File(videoUrl).getAbsolutePath());
        try {
            int videoWidth = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int videoRotation = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            cropVideoView.setVideoSize(videoWidth, videoHeight, videoRotation);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Kept outside the first try so the retriever is released even after a parse failure.
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an existing file gets a player; otherwise the activity finishes with RESULT_CANCELED
     * and videoPlayer stays null. initSeekBar is later called through the listener attached here.
     */
    private void initPlayer(String videoUrl) {
        File originalFile = new File(videoUrl);
        if (originalFile.exists()) {
            videoPlayer = new VideoPlayer(this);
            cropVideoView.setPlayer(videoPlayer.getPlayer());
            videoPlayer.prepare(this, videoUrl);
            videoPlayer.setListener(VideoCropActivity.this);
            readVideoMetadata(videoUrl);
        } else {
            Toast.makeText(this, "File doesn't exists", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Asks for an output name starting with Crop_. On OK it builds the file in
     * AppConfig.saveFolder, stores its path in AppConfig.outputPath, pauses playback and queues
     * the crop.
     */
    private void showSaveDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_name);
        final EditText edtName = dialog.findViewById(R.id.edt_name);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        edtName.setText("Crop_");
        Selection.setSelection(edtName.getText(), edtName.getText().length());
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // keep the "Crop_" prefix in the file name
                if (!s.toString().startsWith("Crop_")) {
                    // Deleting any part of the prefix resets the text to the bare prefix; the
                    // nested callback this triggers sees the prefix and stops.
                    edtName.setText("Crop_");
                    Selection.setSelection(edtName.getText(), edtName.getText().length());

                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File dir = new File(AppConfig.saveFolder, File.separator);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File myfile;
                String name = edtName.getText().toString();
                // 14-digit yyyyMMddHHmmss stamp, used only when the name is left as the bare
                // prefix, so unnamed saves get distinct names.
                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
                if (!name.equalsIgnoreCase("Crop_")) {
                    myfile = new File(dir, name + ".mp4");
                    Log.d("videocrop_name-->", "" + myfile.getAbsolutePath());

                } else {
                    myfile = new File(dir, "Crop_" + timeStamp + ".mp4");
                    Log.d("videocroppath-->", "" + myfile.getAbsolutePath());

                }
                AppConfig.outputPath = myfile.getAbsolutePath();

                videoPlayer.setPlaying(false);
                Rect cropRect = cropVideoView.getCropRect();

                long seekBarLeft = sliceSeekBar.getLeftProgress();
                long seekBarRight = sliceSeekBar.getRightProgress();

                // E.g. left 5000 and right 95000 give 90000 ms, which formats as 01:30.
                selectedDuration = sliceSeekBar.getRightProgress() - sliceSeekBar.getLeftProgress();

                String startTime = Util.getStringForTime(formatBuilder, formatter, seekBarLeft);
                String endTime = Util.getStringForTime(formatBuilder, formatter, seekBarRight);

                String duration = Util.getStringForTime(formatBuilder, formatter, selectedDuration);
                String[] arrOfStr = duration.split(":");
                // Util formats times under an hour as "mm:ss" and longer ones as "h:mm:ss". For
                // example, 90000 ms gives "01:30", which is 1*60 + 30 = 90 seconds.
                cropDuration = 0;
                // For a range of an hour or more, e.g. 1:02:05, the loop gives
                // ((0*60+1)*60+2)*60+5 = 3725 seconds.
                for (String part : arrOfStr) {
                    cropDuration = (cropDuration * 60) + Integer.parseInt(part);
                }

                // Takes the rectangle's right, bottom, left and top in that order, e.g. Rect(40,
                // 20, 680, 500) yields crop=680:500:40:20.
                String crop = String.format("crop=%d:%d:%d:%d", cropRect.right, cropRect.bottom, cropRect.left, cropRect.top);
                Log.d("right--->", "" + cropRect.right);
                Log.d("bottom--->", "" + cropRect.bottom);
                Log.d("left--->", "" + cropRect.left);
                Log.d("top--->", "" + cropRect.top);
                Log.d("crop--->", "" + crop);


                // An all-zero rectangle is reported as a failure and no command is built.
                if (cropRect.right == 0 && cropRect.bottom == 0 && cropRect.left == 0 && cropRect.top == 0) {
                    showAlertDialog("Failed to crop");
                } else {
                    // -ss before -i seeks the input to the range start, -t limits output to the
                    // selected length, -vf applies the crop, and -y overwrites an existing file of
                    // the same name.
                    String[] commandArgs = new String[]{"ffmpeg", "-y", "-ss", startTime, "-i", AppConfig.videoPath, "-t", duration, "-vf", crop, AppConfig.outputPath};


                    FFmpegTask fFmpegTask = new FFmpegTask(VideoCropActivity.this);
                    FFmpegCommand fFmpegCommand = new FFmpegCommand();
                    fFmpegCommand.setCommand(commandArgs);
                    fFmpegCommand.setInputPath(AppConfig.videoPath);
                    fFmpegCommand.setType("crop");
                    fFmpegCommand.setOutputPath(AppConfig.outputPath);
                    fFmpegCommand.setDescription("");
                    fFmpegCommand.setTitle("Video Crop");

                    // The screen moves on only if the task accepts the command; VideoMakerActivity
                    // reads it back from the VIDEO_OBJECT extra. Otherwise the user stays here.
                    if (fFmpegTask.addCommand(fFmpegCommand)) {
                        Intent intent = new Intent(getApplicationContext(), VideoMakerActivity.class);
                        intent.putExtra("VIDEO_OBJECT", fFmpegCommand);
                        startActivity(intent);
                        VideoCropActivity.this.finish();
                    }

                }

                // Reached in every branch, so the dialog closes after a failure or a rejected
                // command too.
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Seeks only while thumb 1 is the one moving; the labels always show the range end and start.
     */
    @Override
    public void onRangeChanged(long start, long end) {
        if (sliceSeekBar.getSelectedThumb() == 1) {
            videoPlayer.seekTo(start);
        }
        tvDuration.setText(Util.getStringForTime(formatBuilder, formatter, end));
        tvProgress.setText(Util.getStringForTime(formatBuilder, formatter, start));

    }


    /**
     * Moves the playback marker on every tick. Once a playing video reaches or passes the right
     * edge of the range, togglePlayback pauses it.
     */
    @Override
    public void onProgressUpdate(long time, long sLeftProgress, long sRightProgress) {

        sliceSeekBar.setPlayingProgress(time);
        if (!videoPlayer.isPlaying()) {

        } else if (time < sliceSeekBar.getRightProgress()) {

        } else {

            // playback reached the end of the selected range
            if (videoPlayer.isPlaying()) {
                togglePlayback();
            }
        }
        sliceSeekBar.setSliceBlocked(false);
        sliceSeekBar.refresh();

    }

    /**
     * Called by the player once the duration is known: the whole video becomes the selected range.
     * A minimum gap of 0 lets the thumbs meet, giving a zero-length range.
     */
    @Override
    public void initSeekBar(long duration, long videoDuration) {
        sliceSeekBar.setSeekBarChangeListener(VideoCropActivity.this);
        sliceSeekBar.setMaxValue(duration);
        sliceSeekBar.setLeftProgress(0L);
        sliceSeekBar.setRightProgress(duration);
        sliceSeekBar.setProgressMinDiff(0);

    }

    /**
     * Creates a new one-button dialog per call; alertDialog keeps only the latest.
     */
    public void showAlertDialog(String text) {
        alertDialog = new Dialog(this);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setContentView(R.layout.dialog_alert);

        TextView tvText = alertDialog.findViewById(R.id.tv_text);
        TextView tvYes = alertDialog.findViewById(R.id.tv_ok);

        tvText.setText(text);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_aspect:
                showAspectDialog();
                break;
            case R.id.img_done:
                // Text after the last dot; with no dot, lastIndexOf returns -1, so the whole path
                // is compared. WebM and VOB inputs get an alert instead of the save dialog.
                String str_extension = AppConfig.videoPath.substring(AppConfig.videoPath.lastIndexOf(".") + 1);
                Log.d("str_extension-->", "" + str_extension);
                if (str_extension.equalsIgnoreCase("webm") || str_extension.equalsIgnoreCase("vob"))
                    showAlertDialog(getString(R.string.txt_fail_video));
                else
                    showSaveDialog();
                break;
            case R.id.ivPlay:
                togglePlayback();
                break;
        }
    }

    /**
     * Order matters: the formatter must exist before any callback formats a time, and views must
     * be found before initPlayer uses cropVideoView. initPlayer may finish the activity at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        videoPath = AppConfig.videoPath;
        loadVideoDuration();
        initViews();
        initPlayer(videoPath);
    }


    @Override
    public void onDestroy() {
        // the player is not created when the video file is missing
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Resumes only if the last toggle switched playback on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isPlaying) {
            videoPlayer.setPlaying(true);
        }
    }

    /**
     * Pauses whenever the screen leaves view; onStart resumes from isPlaying.
     */
    @Override
    public void onStop() {
        super.onStop();
        videoPlayer.setPlaying(false);
    }

}
