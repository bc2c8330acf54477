/*
 * Lets the user pick a start and end second on a range bar while a video preview loops inside that
 * range, then cuts that span into a new file with ffmpeg. onCreateView wires the player and the
 * range bar. Each change on the bar updates startSeconds and endSeconds, the labels and the
 * playback position. showCutDialog reads those two fields when it builds the command, so it has to
 * run after the view exists and uses whatever range was last reported.
 */
package app.editor;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.attrs.VideoUtils;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.R;

public class CutVideoFragment extends Fragment {

    private VideoView videoView;
    private CrystalRangeSeekbar rangeSeekBar;
    private TextView startText;
    private TextView endText;
    private String videoPath;
    /**
     * Whole seconds. Only the range bar listener writes them, and the cut command reads them.
     */
    public int startSeconds;
    public int endSeconds;
    private long duration;
    /**
     * Start second seen on the previous range change. It tells a move of the left thumb apart from
     * a move of the right one.
     */
    private long lastSeekPosition;

    public CutVideoFragment(String path) {
        this.videoPath = path;
    }



    /**
     * Validates the name as the other editors do. The dialog stays open after a toast, and the
     * work starts only once a new, non-empty name is given.
     */
    public void showCutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_user_put_file_name);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);
        ivAction.setImageResource(R.drawable.cut_video_press_unpress);
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etFileName.getText())) {
                    Toast.makeText(getContext(), "Please Enter file name", Toast.LENGTH_SHORT).show();
                    return;
                }
                File outputFile = new File(VideoUtils.getVideoOutputDir(getContext()), etFileName.getText().toString().replace(" ", "_") + ".mp4");
                if (outputFile.exists()) {
                    Toast.makeText(getContext(), "name already exist", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                videoView.pause();

                // For a range from 10 to 25 s this gives "-ss 10 ... -t 15": seek to second 10
                // before reading the input, keep 15 s, overwrite with -y, and re-encode to MPEG-4
                // video at 15 fps and 2097152 bit/s with stereo 22050 Hz audio.
                String[] command = {"-ss", "" + startSeconds,
                        "-y",
                        "-i", videoPath,
                        "-t", "" + (endSeconds - startSeconds),
                        "-r", "15",
                        "-vcodec", "mpeg4",
                        "-b:v", "2097152",
                        "-ac", "2",
                        "-ar", "22050",
                        outputFile.getAbsolutePath()};
                VideoUtils.runFfmpeg(getActivity(), duration, command);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cutter, container, false);
        duration = VideoUtils.getDurationMillis(videoPath);
        videoView = view.findViewById(R.id.videoView);
        rangeSeekBar = view.findViewById(R.id.rs_range_slider);
        startText = view.findViewById(R.id.tvStart);
        endText = view.findViewById(R.id.tvEnd);
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });

        // The bar works in seconds. A 63500 ms video gives a maximum of 63, because of long
        // division, while the start value of the right thumb is set to 63.5f.
        rangeSeekBar.setMaxValue(duration / 1000).apply();

        rangeSeekBar.setMaxStartValue(duration / 1000f).apply();

        // Sets a gap of 5 on the bar, in the same units as its values, which here are seconds.
        rangeSeekBar.setGap(5f).apply();

        rangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                long start = (long) minValue;
                long end = (long) maxValue;
                // Both values are turned back into milliseconds for formatDuration, so start 12 is
                // shown from 12000.
                int startVal = 1000 * Math.round(start);
                int endVal = 1000 * Math.round(end);
                startText.setText(VideoUtils.formatDuration(startVal));
                endText.setText(VideoUtils.formatDuration(endVal));
                startSeconds = (int) start;
                endSeconds = (int) end;

                // If the start changed, playback jumps to the new start. Otherwise the end thumb
                // moved, and playback jumps to 5 s before the new end, so an end of 30 seeks to
                // 25000 ms and the user sees the last stretch of the range.
                if (lastSeekPosition != startSeconds) {
                    videoView.seekTo(startSeconds * 1000);
                    lastSeekPosition = startSeconds;
                } else {
                    videoView.seekTo(endSeconds * 1000 - 5000);
                }

                // Every change posts a new poll. It waits until playback reaches endSeconds,
                // then rewinds to startSeconds * 1000 - 1 and plays again, so the preview loops
                // over the range.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (videoView.getCurrentPosition() < endSeconds * 1000) {
                                // polls every 100 ms until playback reaches the end of the range
                                videoView.postDelayed(this, 100);
                                return;
                            }

                            // Once the end is reached, playback pauses, jumps back and resumes.
                            // For a start of 10 the seek target is 9999 ms. If any of these calls
                            // throws, the trace is printed and this poll stops rescheduling
                            // itself.
                            videoView.pause();
                            videoView.seekTo((startSeconds * 1000) - 1);
                            videoView.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

        return view;
    }

}
