/*
 * Changes the playback speed of a video by a chosen factor and runs the job through mobile-ffmpeg
 * while a progress dialog shows the percentage. onCreateView builds the progress dialog, starts a
 * looping preview and maps the radio buttons to the speed field. showFastDialog checks the output
 * name, builds a command that speeds up both video and audio by the same factor and passes it to
 * runFfmpegTask. That method shows the dialog, sets up a statistics callback that works out the
 * percentage from the duration and the speed, and starts ffmpeg asynchronously. On success it
 * opens CreationActivity.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.attrs.VideoUtils;

import com.arthenica.mobileffmpeg.Config;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.CreationActivity;
import photo.video.multiple.video.merge.editor.mixer.R;

public class FastVideoFragment extends Fragment {

    private VideoView videoView;
    private RadioGroup speedGroup;
    private String videoPath;
    private Dialog progressDialog;
    /**
     * Speed factor used in the video and audio filters and in the progress estimate. The default
     * of 1.2 is the same value the rb12 button sets.
     */
    private float speed = 1.2f;
    /**
     * Reset to false before each run, so the progress bar stays unchanged until the second
     * statistics update arrives.
     */
    private boolean progressReady;
    private long duration;

    @SuppressLint("StaticFieldLeak")
    private void runFfmpegTask(String[] cmd, String outputPath) {
        new AsyncTask<Void, Void, Void>() {
            // It closes the dialog; a nonzero return code (a failed command) shows a message and
            // the screen stays, else it clears the app cache, opens CreationActivity and finishes
            // the host activity.
            private void onTaskFinished(long executionId, int returnCode) {
                progressDialog.dismiss();
                if (returnCode != 0) {
                    Toast.makeText(getContext(), "Video Not Save", Toast.LENGTH_SHORT).show();
                    return;
                }
                VideoUtils.clearAppCache(getContext());
                startActivity(new Intent(getContext(), CreationActivity.class));
                getActivity().finish();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                ProgressBar progressBar = progressDialog.findViewById(R.id.progressbar);
                TextView tvPer = progressDialog.findViewById(R.id.tvPer);
                progressReady = false;
                // The callback is set on the library's shared Config, so each new run replaces the
                // callback of the previous one.
                Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
                    @Override
                    public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                        // The callback posts its work to the UI thread, because the progress bar
                        // and the label may only be changed there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The output should last duration / speed milliseconds. For a
                                // 60000 ms video at 1.5 that is 40000, and statistics at 20000 ms
                                // give 50%.
                                int per = (int) ((float) statistics.getTime() / (duration / speed) * 100);
                                // the first statistics update is skipped
                                if (progressReady) {
                                    progressBar.setProgress(per);
                                    tvPer.setText(per + "%");
                                } else {
                                    progressReady = true;
                                }
                            }
                        });
                    }
                });
                try {
                    // When the command ends, its return code goes to onTaskFinished. If starting
                    // the command throws, the dialog is closed here, because onTaskFinished will
                    // not be called.
                    com.arthenica.mobileffmpeg.FFmpeg.executeAsync(cmd, (executionId, returnCode) -> onTaskFinished(executionId, returnCode));
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is not cancelable, so it stays up until onTaskFinished or
                // the catch block closes it.
                progressDialog.show();
            }
        }.execute();
    }

    public void showFastDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_user_put_file_name);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);
        ivAction.setImageResource(R.drawable.fast_video_press_unpress);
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
                // setpts=PTS/speed compresses the video timestamps and atempo=speed speeds up the
                // audio by the same factor. At 1.5 a 60 s clip comes out at about 40 s, written as
                // MPEG-4 at 50 fps and 2097k bit/s.
                String[] cmd = {"-i", videoPath, "-vf", "setpts=PTS/" + speed, "-r", "50", "-c:v", "mpeg4", "-b:v", "2097k", "-af", "atempo=" + speed, outputFile.getAbsolutePath()};
                runFfmpegTask(cmd, outputFile.getAbsolutePath());
            }
        });
    }

    public FastVideoFragment(String path) {
        this.videoPath = path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fast, container, false);
        progressDialog = new Dialog(getContext());
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        duration = VideoUtils.getDurationMillis(videoPath);
        videoView = view.findViewById(R.id.videoView);
        speedGroup = view.findViewById(R.id.rgSpeed);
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

        // Each button sets a fixed factor from 1.0 to 2.0 in steps of 0.1. An id that matches none
        // of them leaves the speed as it was.
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb10) {
                    speed = 1.0f;
                } else if (checkedId == R.id.rb11) {
                    speed = 1.1f;
                } else if (checkedId == R.id.rb12) {
                    speed = 1.2f;
                } else if (checkedId == R.id.rb13) {
                    speed = 1.3f;
                } else if (checkedId == R.id.rb14) {
                    speed = 1.4f;
                } else if (checkedId == R.id.rb15) {
                    speed = 1.5f;
                } else if (checkedId == R.id.rb16) {
                    speed = 1.6f;
                } else if (checkedId == R.id.rb17) {
                    speed = 1.7f;
                } else if (checkedId == R.id.rb18) {
                    speed = 1.8f;
                } else if (checkedId == R.id.rb19) {
                    speed = 1.9f;
                } else if (checkedId == R.id.rb20) {
                    speed = 2.0f;
                }


            }
        });

        return view;
    }
}
