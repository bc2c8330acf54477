/*
 * Shows a video preview and a range bar, then turns the chosen range into a queued FFmpeg job. The
 * range bar keeps start and end in milliseconds. save() checks the range and builds an
 * FFmpegCommand whose shape depends on the mode: an ffmpeg argument list for trim and audio, or a
 * list of kept parts for cut. If FFmpegTask accepts the job, the job list screen opens with the
 * command and this screen closes.
 */
package photo.video.multiple.video.merge.editor.mixer.trimmer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.attrs.VideoUtils;
import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Common.ConnectionChecker;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoMakerActivity;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;

/**
 * The screen of VideoTrimmer and VideoCutter: a preview and a range bar. Done queues the job and
 * opens the job list (VideoMakerActivity): trim keeps the range as a video, audio keeps its sound
 * (job type "7"), cut drops the range and joins the rest (the service's "Cutter" job).
 */
public class TrimmerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent keys set by VideoTrimmer and VideoCutter; the folder is read only in cut mode.
     */
    static final String EXTRA_URI = "trimmer.uri", EXTRA_MODE = "trimmer.mode", EXTRA_FOLDER = "trimmer.folder";
    static final int MODE_TRIM = 0, MODE_AUDIO = 1, MODE_CUT = 2;

    private String path;
    private int mode;
    /**
     * All in milliseconds; end starts at the full duration, so the whole video is selected at
     * first.
     */
    private long duration, start, end;
    private VideoView videoView;
    private TextView rangeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        path = Uri.parse(getIntent().getStringExtra(EXTRA_URI)).getPath();
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_TRIM);
        TextView header = findViewById(R.id.tv_header);
        header.setText(mode == MODE_AUDIO ? "Video to Audio" : mode == MODE_CUT ? "Cut Video" : "Trim Video");
        findViewById(R.id.img_back).setOnClickListener(this);
        View done = findViewById(R.id.img_done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        rangeText = findViewById(R.id.tv_range);
        videoView = findViewById(R.id.video_trim);
        videoView.setOnClickListener(this);
        videoView.setVideoPath(path);
        try {
            duration = VideoUtils.getDurationMillis(path);
        } catch (RuntimeException unreadable) {
            // An unreadable file gives 0, so the bar has no range and save() refuses with a
            // message.
            duration = 0;
        }
        end = duration;
        CrystalRangeSeekbar rangeBar = findViewById(R.id.rs_trim);
        rangeBar.setMaxValue(duration).apply();
        rangeBar.setOnRangeSeekbarChangeListener((min, max) -> {
            // the preview shows the edge that moved
            if (min.longValue() != start) {
                videoView.seekTo((int) min.longValue());
            } else if (max.longValue() != end) {
                videoView.seekTo((int) max.longValue());
            }
            start = min.longValue();
            end = max.longValue();
            // The label shows the current range whenever the bar changes.
            rangeText.setText(ConnectionChecker.formatDuration((int) start) + " - " + ConnectionChecker.formatDuration((int) end));
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_done) {
            save();
        } else if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    private static String seconds(long ms) {
        // Locale.US keeps the decimal point a ".", which ffmpeg needs: 1500 becomes "1.500".
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    private void save() {
        // Refuses an empty range, and a cut that would remove the whole video. Example: with a
        // duration of 10000, cutting 0..10000 leaves nothing.
        if (end <= start || (mode == MODE_CUT && end - start >= duration)) {
            Toast.makeText(this, "Select a part of the video", Toast.LENGTH_SHORT).show();
            return;
        }
        videoView.pause();
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        FFmpegCommand command = new FFmpegCommand();
        File out;
        if (mode == MODE_CUT) {
            File folder = new File(getIntent().getStringExtra(EXTRA_FOLDER));
            folder.mkdirs();
            out = new File(folder, "Cut_" + stamp + ".mp4");
            // the job keeps each kept part as path, start and length (s); the service joins them
            if (start > 0) {
                Collections.addAll(command.getVideoList(), path, seconds(0), seconds(start));
            }
            if (end < duration) {
                Collections.addAll(command.getVideoList(), path, seconds(end), seconds(duration - end));
            }
            // The command stays empty; "Cutter" as input path tells the service to build the job
            // from the video list.
            command.setCommand(new String[0]);
            command.setInputPath("Cutter");
            command.setTitle("Video Cut");
        } else {
            boolean audio = mode == MODE_AUDIO;
            out = audio ? new File(VideoUtils.getAudioOutputDir(this), "Audio_" + stamp + ".mp3")
                    : new File(AppConfig.outputDir, "Trim_" + stamp + ".mp4");
            out.getParentFile().mkdirs();
            // -ss before -i seeks the input and -t limits the length. Audio drops the video (-vn)
            // and writes stereo at 44.1kHz and 192k. Trim copies the streams without re-encoding.
            command.setCommand(audio
                    ? new String[]{"ffmpeg", "-y", "-ss", seconds(start), "-i", path, "-t", seconds(end - start),
                            "-vn", "-ac", "2", "-ar", "44100", "-b:a", "192k", out.getPath()}
                    : new String[]{"ffmpeg", "-y", "-ss", seconds(start), "-i", path, "-t", seconds(end - start),
                            "-c", "copy", out.getPath()});
            command.setInputPath(path);
            command.setType(audio ? "7" : "");
            command.setTitle(audio ? "Video to Audio" : "Video Trim");
        }
        command.setOutputPath(out.getPath());
        // Only a started task leads to the job list; otherwise the screen stays open.
        if (new FFmpegTask(this).start(command)) {
            Intent intent = new Intent(this, VideoMakerActivity.class);
            intent.putExtra("VIDEO_OBJECT", command);
            startActivity(intent);
            finish();
        }
    }
}
