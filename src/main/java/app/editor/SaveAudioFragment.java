/*
 * Extracts the audio of a video into a file in the format the user picks, while the video loops in
 * a preview. onCreateView reads the source length, starts the looping preview and keeps the
 * extension field in step with the format radio group. showSaveDialog needs that view set up
 * first: it turns a typed name into a path in the audio output folder and hands an ffmpeg argument
 * list, with the source length, to VideoUtils.runFfmpeg.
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

public class SaveAudioFragment extends Fragment {
    /**
     * Picked format as a file extension; it also chooses which ffmpeg command showSaveDialog
     * builds. It starts as .mp3 and changes only through the radio group.
     */
    private String extension = ".mp3";
    private String videoPath;
    private VideoView videoView;
    private RadioGroup formatGroup;
    /**
     * Source length in milliseconds, read once in onCreateView and passed to VideoUtils.runFfmpeg
     * with each command.
     */
    private long duration;

    public SaveAudioFragment(String videoPath) {
        this.videoPath = videoPath;
    }

    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_user_put_file_name);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        // The dialog's layout views exist only once the dialog is shown, so these lookups come
        // after show().
        EditText fileNameTextView = alertDialog.findViewById(R.id.etFileName);
        ImageView imageView = alertDialog.findViewById(R.id.ivAction);
        imageView.setImageResource(R.drawable.audio_video_press_unpress);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is rejected with a toast and the dialog stays open.
                if (TextUtils.isEmpty(fileNameTextView.getText())) {
                    Toast.makeText(getContext(), "Please Enter file name", Toast.LENGTH_SHORT).show();
                } else {

                    // Spaces become underscores and the chosen extension is appended: "my song"
                    // with WAV picked becomes my_song.wav in the audio output folder.
                    File outputFile = new File(VideoUtils.getAudioOutputDir(getContext()), fileNameTextView.getText().toString().replace(" ", "_") + extension);
                    // A name already taken is refused, and the dialog stays open so another can be
                    // typed.
                    if (outputFile.exists()) {
                        Toast.makeText(getContext(), "File already exists", Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialog.dismiss();
                        videoView.pause();
                        // Drop the video stream and keep stereo 44.1 kHz audio, in the container
                        // and codec the extension names; ".alac" names no container, so ALAC goes
                        // into a QuickTime file.
                        String[] cmd = extension.equals(".alac")
                                ? new String[]{"-i", videoPath, "-vn", "-ac", "2", "-ar", "44100", "-c:a", "alac", "-f", "mov", outputFile.getAbsolutePath()}
                                : new String[]{"-i", videoPath, "-vn", "-ac", "2", "-ar", "44100", "-ab", "320k", outputFile.getAbsolutePath()};
                        VideoUtils.runFfmpeg(getActivity(), duration, cmd);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_audio, container, false);
        duration = VideoUtils.getDurationMillis(videoPath);
        videoView = view.findViewById(R.id.videoView);
        formatGroup = view.findViewById(R.id.rgFormat);
        videoView.setVideoPath(videoPath);
        // Together with the completion listener below, this starts the preview as soon as it is
        // ready and restarts it at each end, so it loops.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });
        formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id not listed here leaves the extension unchanged.
                if (checkedId == R.id.rbMp3) {
                    extension = ".mp3";
                } else if (checkedId == R.id.rbWav) {
                    extension = ".wav";
                } else if (checkedId == R.id.rbFlac) {
                    extension = ".flac";
                } else if (checkedId == R.id.rbAcc) {
                    extension = ".aac";
                } else if (checkedId == R.id.rbOgg) {
                    extension = ".ogg";
                } else if (checkedId == R.id.rbAiff) {
                    extension = ".aiff";
                } else if (checkedId == R.id.rbWma) {
                    extension = ".wma";
                } else if (checkedId == R.id.rbAlac) {
                    extension = ".alac";
                }
            }
        });
        return view;
    }
}
