/*
 * Lets the user pick a start and end point in one video and saves that part as a new MP4.
 * onCreateView loads the video into a looping VideoView and sizes a two-thumb seekbar in whole
 * seconds from the video's length. Each seekbar change updates the time labels, the public
 * startTime and endTime fields and the preview position. showFileNameDialog then reads those two
 * fields to build the FFmpeg cut command, so the range must be chosen before the dialog's action
 * is tapped.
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

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.io.File;

import app.attrs.VideoUtils;

import photo.video.multiple.video.merge.editor.mixer.R;

public class TrimmerFragment extends Fragment {

    /**
     * Whole seconds from the most recent seekbar change. Both are 0 until the seekbar first
     * reports a value.
     */
    public int startTime, endTime;

    private String videoPath;
    /**
     * Video length in milliseconds, read once in onCreateView and also passed to
     * VideoUtils.runFfmpeg.
     */
    private long duration;
    /**
     * Start second that the preview last jumped to. valueChanged uses it to tell whether the start
     * thumb or the end thumb moved.
     */
    private long lastSeekPosition;

    private TextView startText;
    private TextView endText;
    private CrystalRangeSeekbar rangeSeekbar;
    private VideoView videoView;

    public TrimmerFragment(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Asks for an output name and starts the cut only when the name is non-empty and no file with
     * that name exists in the output directory. The existing-file check blocks silent overwrites,
     * even though "-y" is passed to FFmpeg.
     */
    public void showFileNameDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_user_put_file_name);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The dialog's content is inflated from a layout id, so these views can only be found
        // after show() has run.
        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);
        ivAction.setImageResource(R.drawable.trimmer_video_press_unpress);

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etFileName.getText())) {
                    Toast.makeText(getContext(), "Please Enter file name", Toast.LENGTH_SHORT).show();
                } else {
                    // Spaces become underscores and ".mp4" is appended, so "my clip" is saved as
                    // my_clip.mp4.
                    File file = new File(VideoUtils.getVideoOutputDir(getContext()), etFileName.getText().toString().replace(" ", "_") + ".mp4");
                    if (file.exists()) {
                        Toast.makeText(getContext(), "name already exist", Toast.LENGTH_SHORT).show();
                    } else {
                        // A source path that contains a space is replaced by the path returned
                        // from VideoUtils.copyToAppFiles, and the command below uses that path.
                        if (videoPath.contains(" ")) {
                            File videoFile = new File(videoPath);
                            videoPath = VideoUtils.copyToAppFiles(getContext(), videoPath, videoFile.getName());
                        }
                        dialog.dismiss();
                        videoView.pause();
                        // With startTime 12 and endTime 30 this passes "-ss 12 -t 18". That is a
                        // start offset plus a length, not an end time. "-c copy" copies the
                        // streams without re-encoding them.
                        VideoUtils.runFfmpeg(getActivity(), duration, new String[]{"-y", "-i", videoPath,
                               "-ss", "" + (startTime),"-t",""+(endTime-startTime), "-c", "copy", file.getAbsolutePath()});
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trimmer, container, false);
        duration = VideoUtils.getDurationMillis(videoPath);
        videoView = view.findViewById(R.id.videoView);
        rangeSeekbar = view.findViewById(R.id.rs_range_slider);
        startText = view.findViewById(R.id.tvStart);
        endText = view.findViewById(R.id.tvEnd);

        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts on its own as soon as the video is ready.
                mp.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the preview loop.
                mp.start();
            }
        });

        // With a duration of 65400 ms, the maximum value becomes 65 through integer division,
        // while the start thumb's limit becomes 65.4 through float division.
        rangeSeekbar.setMaxValue(duration / 1000).apply();
        rangeSeekbar.setMaxStartValue(duration / 1000f).apply();
        rangeSeekbar.setGap(5f).apply();

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The listener delivers Numbers, and these casts assume they are longs. After the
                // casts, startMillis and endMillis are used only to format the labels.
                long min = (long) minValue;
                long max = (long) maxValue;
                int startMillis = Math.round(min) * 1000;
                int endMillis = Math.round(max) * 1000;
                startText.setText(VideoUtils.formatDuration(startMillis));
                endText.setText(VideoUtils.formatDuration(endMillis));
                startTime = (int) min;
                endTime = (int) max;

                // Range values are in seconds, the player works in milliseconds
                if (lastSeekPosition != startTime) {
                    // If the start thumb moved, the preview jumps to the new start. Otherwise the
                    // end thumb moved, and the else branch shows the five seconds before the new
                    // end, so a range of 10 to 40 seeks to 35000 ms.
                    videoView.seekTo(startTime * 1000);
                    lastSeekPosition = startTime;
                } else videoView.seekTo(endTime * 1000 - (5 * 1000));

                // Every range change posts a poll of the position (every 100 ms). Once playback
                // reaches the end, it jumps back to the start, which keeps the preview inside the
                // chosen range.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (videoView.getCurrentPosition() < endTime * 1000) {
                                videoView.postDelayed(this, 100);
                            } else {
                                    videoView.pause();
                                    // The seek lands one millisecond before the start of the
                                    // range, and playback then resumes from there.
                                    videoView.seekTo(startTime * 1000 - 1);
                                    videoView.start();
                            }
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
