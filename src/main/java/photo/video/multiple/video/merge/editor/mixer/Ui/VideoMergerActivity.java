/*
 * Plays back the merged video stored at AppConfig.mergedVideoPath and shows how many clips went
 * into it and how large the output file is. onCreate binds the views, then, only when the path is
 * non-empty, loads the video with its thumbnail as a poster, registers the player listeners and
 * fills in the totals. Tapping the play icon or the video frame calls togglePlayback, which starts
 * or pauses the VideoView and starts or stops progressRunnable. While playing, that runnable
 * copies the position into the seek bar and time label every 100 ms. The completion and error
 * listeners cancel the runnable, and the back action reopens MainActivity.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Common.ConnectionChecker;
import photo.video.multiple.video.merge.editor.mixer.MainActivity;
import photo.video.multiple.video.merge.editor.mixer.R;

public class VideoMergerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Header
     */
    private TextView tvHeader;
    private ImageView imgBack;

    private VideoView videoView;
    private ImageView ivPlay;
    private SeekBar skDuration;
    private TextView tvCurrent;
    private TextView tvEnd;
    /**
     * Poster for the VideoView while no video is playing; it is built in onCreate, removed when
     * playback starts and restored on completion.
     */
    private BitmapDrawable thumbnailDrawable;
    private FrameLayout rlVideo;

    private TextView tvTotal, tvSize;

    /**
     * get Id
     */
    private void findById() {
        tvHeader = findViewById(R.id.tv_header);
        tvHeader.setVisibility(View.VISIBLE);
        tvHeader.setText("Video Merger");

        imgBack = findViewById(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);

        videoView = findViewById(R.id.video_merger);
        rlVideo = findViewById(R.id.rl_video);

        ivPlay = findViewById(R.id.iv_play);
        skDuration = findViewById(R.id.sk_duration);

        tvCurrent = findViewById(R.id.tv_current);
        tvEnd = findViewById(R.id.tv_end);
        tvTotal = findViewById(R.id.tv_total);
        tvSize = findViewById(R.id.tv_size);

        ivPlay.setOnClickListener(this);
        rlVideo.setOnClickListener(this);

        // Only user drags seek the player; the setProgress calls from progressRunnable and the
        // listeners arrive with fromUser false, so they do not loop back into seekTo.
        skDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is in milliseconds because onPrepared sets the bar's max to the
                    // duration in milliseconds.
                    videoView.seekTo(progress);
                    try {
                        tvCurrent.setText(ConnectionChecker.formatDuration(progress) + "");
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * get Data
     */
    private void getData() {
        // The flag read here is only logged.
        boolean mergeIsCome = getIntent().getExtras().getBoolean(AppConfig.mergeIsComeKey);
        Log.d("MergeIsCome", mergeIsCome + "");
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
                // Places the player 200 ms in, while the bar and label still start from 0.
                videoView.seekTo(200);
                ivPlay.setVisibility(View.VISIBLE);
                skDuration.setProgress(0);
                tvCurrent.setText("00:00");
                duration = mediaPlayer.getDuration();
                // With max equal to the duration, bar values map directly to seek positions; for
                // example, a 65,000 ms video gives a range of 0 to 65000.
                skDuration.setMax(duration);
                try {
                    tvEnd.setText(ConnectionChecker.formatDuration(duration) + "");
                } catch (Exception ex) {
                }
            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call the completion listener.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(VideoMergerActivity.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
            try {
                // Stops position polling because playback will not advance after an error.
                handler.removeCallbacks(progressRunnable);
            } catch (Exception ignored) {
            }
            return true;
        });

        videoView.setOnCompletionListener(mp -> {
            // Puts back the thumbnail that togglePlayback() cleared when playback started.
            videoView.setBackground(thumbnailDrawable);
            ivPlay.setVisibility(View.VISIBLE);
            ivPlay.setImageResource(R.drawable.ic_play);
            skDuration.setProgress(0);
            tvCurrent.setText("00:00");
            // Cancels any pending position update so the reset to 0 is not overwritten.
            handler.removeCallbacks(progressRunnable);
        });
    }

    /**
     * get Media Size
     */
    private void getMediaSize() {
        File file = new File(AppConfig.mergedVideoPath);
        long fileSizeInBytes = file.length();
        // Integer division truncates: 1,572,864 bytes gives 1536 KB and then 1 MB, while 900,000
        // bytes gives 878 KB and 0 MB.
        long fileSizeInKB = fileSizeInBytes / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;
        Log.d("sizeMB==>", fileSizeInMB + "");
        // A value of 0 MB means the file is under 1,048,576 bytes, so the size is shown in KB
        // instead.
        if (fileSizeInMB != 0) {
            tvSize.setText(fileSizeInMB + " MB");
        } else {
            tvSize.setText(fileSizeInKB + " KB");
        }
    }

    /**
     * State Call
     *
     * @param savedInstanceState data bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merger);
        // findById must run before any code below that touches views, since it assigns every view
        // field.
        getData();
        findById();
        Log.d("videopath_final===::", "" + AppConfig.mergedVideoPath);
        Log.d("videolist_size===::", "" + AppConfig.videoList);
        // An empty path leaves the screen without a video, and the player listeners are never
        // registered.
        if (!AppConfig.mergedVideoPath.equalsIgnoreCase("")) {

            videoView.setVideoPath(AppConfig.mergedVideoPath);
            // The thumbnail doubles as the poster before and
            // after playback.
            thumbnailDrawable = new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(AppConfig.mergedVideoPath, MediaStore.Video.Thumbnails.MINI_KIND));
            videoView.setBackground(thumbnailDrawable);
            ivPlay.setImageResource(R.drawable.ic_play);
            // The listeners are attached after setVideoPath; the prepared callback still arrives
            // later, once the player has finished preparing.
            videoSetup();

            // Shows the clip count from the shared AppConfig.videoList.
            tvTotal.setText("" + AppConfig.videoList.size());
            getMediaSize();
        }
    }


    /**
     * Video Run
     */
    Handler handler = new Handler();

    /**
     * Reschedules itself every 100 ms only while the video is playing, so once playback stops the
     * chain ends at the next run even if it was not removed.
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
                // The same instance is reposted, which lets one removeCallbacks(progressRunnable)
                // cancel the pending update.
                handler.postDelayed(progressRunnable, 100);
            }
        }
    };

    /**
     * Video playing and Pause
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            ivPlay.setVisibility(View.VISIBLE);
            videoView.pause();
            ivPlay.setImageResource(R.drawable.ic_play);
            handler.removeCallbacks(progressRunnable);
        } else {
            videoView.start();
            // Clears the poster so that video frames become visible.
            videoView.setBackground(null);
            ivPlay.setImageResource(R.drawable.ic_pause);
            // Hides the play icon 100 ms after start on a separate Handler, so removing
            // progressRunnable from handler does not cancel this.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivPlay.setVisibility(View.INVISIBLE);
                }
            }, 100);

            // Starts position polling after 100 ms.
            handler.postDelayed(progressRunnable, 100);
        }
    }

    /**
     * On Back Press
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task and brings
        // that MainActivity forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * On Click
     *
     * @param v for click view
     */
    @Override
    public void onClick(View v) {
        // The play icon and the video frame both toggle playback.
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

}
