/*
 * Previews a looping video and exports a copy rotated by the angle chosen in a radio group. The
 * radio listener stores the choice in rotation as "90", "180" or "270". showRotateDialog maps that
 * string to an ffmpeg transpose filter once an output name is confirmed, and copies the audio
 * unchanged. onCreateView must run first, since the export pauses videoView and uses the duration
 * it reads.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.attrs.VideoUtils;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.R;

public class RotateFragment extends Fragment {


    /**
     * rotation starts as "90", so the export rotates by 90 degrees even if the user never touches
     * the radio group.
     */
    private String videoPath,rotation = "90";
    private VideoView videoView;
    private RadioGroup rotateGroup;
    /**
     * Length in milliseconds, passed to runFfmpeg along with the command.
     */
    private long duration;

    public RotateFragment(String videoPath) {
        this.videoPath = videoPath;
    }

    public void showRotateDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setView(R.layout.dialog_user_put_file_name);

        builder.setCancelable(true);


        AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();


        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);

        ivAction.setImageResource(R.drawable.rotate_video_press_unpress);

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

                dialog.dismiss();

                videoView.pause();
                String[] cmdArray;
                // transpose=1 turns the picture 90° clockwise, and "180" applies it twice. Any
                // other value, which here can only be "270", uses transpose=2, a 90°
                // counter-clockwise turn that equals 270° clockwise.
                if (rotation.equalsIgnoreCase("90")) {
                    // "-c:a copy" keeps the audio untouched while the video is re-encoded through
                    // the filter.
                    cmdArray = new String[]{"-i", videoPath, "-vf", "transpose=1","-c:a","copy", videoFile.getAbsolutePath()};
                } else if (rotation.equalsIgnoreCase("180")) {
                    cmdArray = new String[]{"-i", videoPath, "-vf", "transpose=1,transpose=1","-c:a","copy", videoFile.getAbsolutePath()};
                } else {
                    cmdArray = new String[]{"-i", videoPath, "-vf", "transpose=2","-c:a","copy", videoFile.getAbsolutePath()};
                }

                VideoUtils.runFfmpeg(getActivity(),duration, cmdArray);
            }
        });




    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rotate,container,false);

        duration = VideoUtils.getDurationMillis(videoPath);
        videoView = view.findViewById(R.id.videoView);
        rotateGroup = view.findViewById(R.id.rgRotate);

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

        rotateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id matching none of the three buttons leaves rotation as it was.
                if(checkedId == R.id.rb90)
                {
                    rotation = "90";
                }else if(checkedId == R.id.rb180)
                {
                    rotation = "180";
                }else if(checkedId == R.id.rb270)
                {
                    rotation = "270";
                }
            }
        });

        return view;
    }
}
