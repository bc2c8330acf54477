/*
 * Cuts a chosen stretch out of a video. The user picks a start and an end second on a range bar,
 * the preview loops over that stretch, and the export joins the part before the start to the part
 * after the end. onCreateView sets the bar to the video's length in whole seconds and updates
 * startTime and endTime whenever a thumb moves. showOmitDialog reads those two fields to build the
 * ffmpeg filter graph, so both stay 0 until the bar reports a change.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.attrs.VideoUtils;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.R;

public class OmitFragment extends Fragment {

    private String videoPath;
    private VideoView videoView;
    private CrystalRangeSeekbar rangeSeekbar;
    private TextView startText,endText;
    /**
     * duration is in milliseconds. lastStart holds the previous start second, so valueChanged can
     * tell which thumb moved.
     */
    private long duration,lastStart;
    /**
     * Whole seconds, taken from the range bar in valueChanged.
     */
    public int startTime,endTime;

    public OmitFragment(String videoPath) {
        this.videoPath = videoPath;
    }

    public void showOmitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setView(R.layout.dialog_user_put_file_name);

        builder.setCancelable(true);


        AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();


        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);

        ivAction.setImageResource(R.drawable.omit_video_press_unpress);

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(etFileName.getText()))
                {
                    Toast.makeText(getContext(),"Please Enter file name",Toast.LENGTH_SHORT).show();
                    return;
                }
                File videoFile = new File(VideoUtils.getVideoOutputDir(getContext()),etFileName.getText().toString().replace(" ","_") + ".mp4");

                if (videoFile.exists()) {
                    Toast.makeText(getContext(),"name already exist",Toast.LENGTH_SHORT).show();
                    return;
                }

                dialog.dismiss();
                // The preview is paused so the export does not run while it keeps playing.
                videoView.pause();

                // Input 0 is read twice for video and twice for audio: [a] and [c] cover 0 to
                // startTime, and [b] and [d] start at endTime. setpts and asetpts reset each piece
                // to zero-based timestamps so the pieces line up. concat with n=2 joins the
                // segments [a][c] and [b][d] into [e] and [f]. For example, startTime 10 and
                // endTime 20 keep seconds 0–10 and everything from 20 onward.
                String[] cmdArray = {"-i", videoPath, "-filter_complex", "[0:v]trim=start=0:end=" + startTime + ",setpts=PTS-STARTPTS[a];[0:v]trim=start=" + endTime + ",setpts=PTS-STARTPTS[b];[0:a]atrim=start=0:end=" + startTime + ",asetpts=PTS-STARTPTS[c];[0:a]atrim=start=" + endTime + ":end=" + (duration / 1000) + 26 + ",asetpts=PTS-STARTPTS[d];[a][c][b][d]concat=n=2:v=1:a=1[e][f]", "-map", "[e]", "-map", "[f]", "-strict", "-2", videoFile.getAbsolutePath()};

                VideoUtils.runFfmpeg(getActivity(),duration, cmdArray);
            }
        });



    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_omit,container,false);

        duration = VideoUtils.getDurationMillis(videoPath);
        videoView = view.findViewById(R.id.videoView);
        rangeSeekbar = view.findViewById(R.id.rs_range_slider);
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



        // The maximum is whole seconds through integer division, so 65400 ms gives 65. The right
        // thumb starts at the end of the bar.
        rangeSeekbar.setMaxValue(duration /1000).apply();
        rangeSeekbar.setMaxStartValue(duration /1000.0f).apply();
        rangeSeekbar.setGap(5f).apply();

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged( Number minValue, Number maxValue) {
                // Both values are whole seconds. The labels get seconds times 1000, so 12 becomes
                // 12000 ms for formatDuration.
                long start = (Long) minValue;
                long end = (Long) maxValue;
                int startMillis = Math.round(start) * 1000;
                int endMillis = Math.round(end) * 1000;

                startText.setText(VideoUtils.formatDuration(startMillis));
                endText.setText(VideoUtils.formatDuration(endMillis));
                startTime = (int) start;
                endTime = (int) end;

                // If the start value changed, the preview jumps to the new start. Otherwise the
                // end thumb moved, and the preview jumps 5 s before the end, so an end of 30 seeks
                // to 25000 ms.
                if (lastStart != startTime)//which val was updated?
                {
                    videoView.seekTo(startTime * 1000);
                    lastStart = startTime;
                } else {
                    videoView.seekTo(endTime * 1000 - 5000);
                }

                // Each change posts a poller on videoView's message queue. The poller re-posts
                // itself every 100 ms until the position reaches endTime, then seeks back to the
                // start and plays on, so the preview loops over the chosen stretch.
                Runnable omitTillThread = new Runnable() {
                    public void run() {
                        try {
                            if (!(videoView.getCurrentPosition() >= endTime * 1000)) {
                                // polls every 100 ms until playback reaches endTime
                                videoView.postDelayed(this, 100);
                                return;
                            }
                            videoView.pause();
                            videoView.seekTo(startTime * 1000 - 1);
                            videoView.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                videoView.post(omitTillThread);

            }
        });



        return view;
    }
}
