/*
 * Mirrors a video left to right or top to bottom with ffmpeg while a looping preview plays.
 * onCreateView reads the duration, starts the preview and keeps the horizontal flag in step with
 * the radio group. showFlipDialog checks the output name, picks the hflip or vflip filter from
 * that flag and passes the command with the duration to VideoUtils.runFfmpeg. It has to be called
 * after the view is created, since it pauses the preview player.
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
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.attrs.VideoUtils;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.R;

public class FlipVideoFragment extends Fragment {

    private VideoView videoView;
    private RadioGroup flipGroup;
    private String videoPath;
    /**
     * True selects hflip and false selects vflip. It starts as true, so a horizontal flip is used
     * until the radio group reports a change.
     */
    private boolean horizontal = true;
    private long duration;

    public FlipVideoFragment(String path) {
        this.videoPath = path;
    }


    /**
     * As in the other editors, a missing or taken name only shows a toast and keeps the dialog
     * open. Valid input closes it and pauses the preview before the command starts.
     */
    public void showFlipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_user_put_file_name);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);
        ivAction.setImageResource(R.drawable.flip_video_press_unpress);
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etFileName.getText())) {
                    Toast.makeText(getContext(), "Please Enter file name", Toast.LENGTH_SHORT).show();
                    return;
                }
                File outputFile = new File(VideoUtils.getVideoOutputDir(getContext()), etFileName.getText().toString().replace(" ", "_") + ".mp4");
                if (outputFile.exists()) {
                    Toast.makeText(getContext(), "File already exists", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                videoView.pause();
                String[] cmd;
                // The two commands differ only in the filter. "-c:a copy" passes the audio stream
                // through unchanged, and only the video is re-encoded.
                if (horizontal) {
                    cmd = new String[]{"-i", videoPath, "-vf", "hflip", "-c:a", "copy", outputFile.getAbsolutePath()};
                } else {
                    cmd = new String[]{"-i", videoPath, "-vf", "vflip", "-c:a", "copy", outputFile.getAbsolutePath()};
                }
                VideoUtils.runFfmpeg(getActivity(), duration, cmd);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flip, container, false);
        duration = VideoUtils.getDurationMillis(videoPath);
        videoView = view.findViewById(R.id.videoView);
        flipGroup = view.findViewById(R.id.rgFlip);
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

        // Any checked id other than rbHorizontal sets vertical flipping.
        flipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbHorizontal) {
                    horizontal = true;
                } else {
                    horizontal = false;
                }
            }
        });
        return view;
    }
}
