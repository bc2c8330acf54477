/*
 * Plays the given video in a loop and, once an output name is confirmed, writes a copy of it
 * without the audio track. onCreateView reads the duration and starts the preview. showMuteDialog
 * relies on that view having been created, because it pauses videoView and passes duration on to
 * VideoUtils.runFfmpeg.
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
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.attrs.VideoUtils;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.R;

public class MuteFragment extends Fragment {

    private String videoPath;
    private VideoView videoView;
    /**
     * Length in milliseconds, read once in onCreateView and passed to runFfmpeg along with the
     * command.
     */
    private long duration;

    public MuteFragment(String videoPath) {
        this.videoPath = videoPath;
    }

    public void showMuteDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setView(R.layout.dialog_user_put_file_name);

        builder.setCancelable(true);


        AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();


        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);

        ivAction.setImageResource(R.drawable.mute_video_press_unpress);

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(etFileName.getText()))
                {
                    Toast.makeText(getContext(),"Please Enter file name",Toast.LENGTH_SHORT).show();
                    return;
                }

                File videoFile = new File(VideoUtils.getVideoOutputDir(getContext()),etFileName.getText().toString().replace(" ","_") + ".mp4");

                // An existing output file is kept. The dialog stays open so a different name can
                // be entered.
                if (videoFile.exists()) {
                    Toast.makeText(getContext(),"File already exists",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is closed and the preview paused before the export is started.
                dialog.dismiss();

                videoView.pause();

                // The arguments go in as a separate array, so paths with spaces need no quoting
                // here, unlike the merge command string. "-c copy" keeps the streams without
                // re-encoding, and "-an" leaves audio out of the output.
                String[] cmdArray = {"-i", videoPath, "-c", "copy", "-an", videoFile.getAbsolutePath()};

                VideoUtils.runFfmpeg(getActivity(),duration, cmdArray);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mute,container,false);

        duration = VideoUtils.getDurationMillis(videoPath);
        videoView = view.findViewById(R.id.videoView);

        videoView.setVideoPath(videoPath);
        // Playback starts once the video is prepared and restarts at completion, so the preview
        // loops.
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

        return view;
    }
}
