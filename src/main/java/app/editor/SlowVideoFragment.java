/*
 * Re-encodes a video at a slower speed, from 0.5 to 1.0, and saves it as MP4, showing percent
 * progress while ffmpeg runs. onCreateView builds the non-cancelable progress dialog, reads the
 * source length and starts a looping preview, and the radio group keeps the speed field current.
 * showFileNameDialog turns the typed name into an output path and builds an ffmpeg command from
 * that speed. runCommand shows the dialog, feeds ffmpeg statistics into it and, on success, clears
 * the app cache, opens CreationActivity and finishes the current activity.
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

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.File;

import app.attrs.VideoUtils;
import photo.video.multiple.video.merge.editor.mixer.CreationActivity;
import photo.video.multiple.video.merge.editor.mixer.R;

public class SlowVideoFragment extends Fragment {
    private String filePath;
    private VideoView videoView;
    private RadioGroup speedGroup;
    /**
     * Speed factor, 0.5 until a radio button changes it; it divides timestamps in the video
     * filter, sets atempo for the audio and scales the expected output length for progress.
     */
    private float speed = 0.5f;
    private long duration;
    private Dialog progressDialog;
    /**
     * False until the first statistics update of a run arrives; that update only sets it, so the
     * bar moves from the second update on.
     */
    private boolean progressUpdated;

    public SlowVideoFragment(String filePath) {
        this.filePath = filePath;
    }

    @SuppressLint("StaticFieldLeak")
    private void runCommand(final String[] cmd) {
        // doInBackground does nothing, so the task only orders the steps: onPreExecute shows the
        // dialog, and onPostExecute, on the main thread, wires up statistics and starts ffmpeg
        // asynchronously.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                ProgressBar progressBar = progressDialog.findViewById(R.id.progressbar);
                TextView tvPer = progressDialog.findViewById(R.id.tvPer);
                progressUpdated = false;
                // Registered before the command starts, so the first statistics of this run reach
                // this dialog's bar and label.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {
                        // Example: a 10000 ms source at speed 0.5 gives 20000 ms of output, so a
                        // statistics time of 5000 shows 25%. Views are touched only on the UI
                        // thread, hence the post.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The slowed output lasts duration / speed
                                int per = (int) ((float) statistics.getTime() / (duration / speed) * 100);
                                if (progressUpdated) {
                                    progressBar.setProgress(per);
                                    tvPer.setText(per + "%");
                                } else {
                                    progressUpdated = true;
                                }

                            }
                        });

                    }
                });
                try {
                    // A nonzero returnCode means the command failed: a message is shown and
                    // the screen stays.
                    FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
                        progressDialog.dismiss();
                        if (returnCode != 0) {
                            Toast.makeText(getContext(), "Video Not Save", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        VideoUtils.clearAppCache(getContext());
                        Intent intent = new Intent(getContext(), CreationActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    });
                } catch (Exception ex) {
                    // Reached if setting up or starting the command throws; the dialog closes so
                    // the screen is usable again, with no message.
                    progressDialog.dismiss();
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    public void showFileNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_user_put_file_name);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        EditText fileNameTextView = alertDialog.findViewById(R.id.etFileName);
        ImageView doneButton = alertDialog.findViewById(R.id.ivAction);
        doneButton.setImageResource(R.drawable.slow_video_press_unpress);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(fileNameTextView.getText())) {
                    Toast.makeText(getContext(), "Please Enter file name", Toast.LENGTH_SHORT).show();
                } else {

                    // Spaces become underscores and .mp4 is appended, so "beach day" becomes
                    // beach_day.mp4 in the video output folder; a name already taken is refused
                    // and the dialog stays open.
                    File outputFile = new File(VideoUtils.getVideoOutputDir(getContext()), fileNameTextView.getText().toString().replace(" ", "_") + ".mp4");
                    if (outputFile.exists()) {
                        Toast.makeText(getContext(), "File already exists", Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialog.dismiss();
                        videoView.pause();
                        // setpts=PTS/0.5 doubles every timestamp so frames last twice as long, and
                        // atempo=0.5 stretches the audio to match; output is MPEG-4 video at 50
                        // frames per second and 2097k bit rate. At speed 1.0 the timing is
                        // unchanged and only the re-encode happens.
                        String[] cmd = new String[]{"-i", filePath, "-vf", "setpts=PTS/" + speed, "-r", "50", "-c:v", "mpeg4", "-b:v", "2097k", "-af", "atempo=" + speed, outputFile.getAbsolutePath()};
                        runCommand(cmd);

                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slow, container, false);
        // Built once per view and reused by every run; it cannot be cancelled, so it stays up
        // until the command ends.
        progressDialog = new Dialog(getContext());
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        duration = VideoUtils.getDurationMillis(filePath);
        videoView = view.findViewById(R.id.videoView);
        speedGroup = view.findViewById(R.id.rgSpeed);
        videoView.setVideoPath(filePath);
        // Loop the preview: start when ready, restart on completion.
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
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves the speed unchanged.
                if (checkedId == R.id.rb05) {
                    speed = 0.5f;
                } else if (checkedId == R.id.rb06) {
                    speed = 0.6f;
                } else if (checkedId == R.id.rb07) {
                    speed = 0.7f;
                } else if (checkedId == R.id.rb08) {
                    speed = 0.8f;
                } else if (checkedId == R.id.rb09) {
                    speed = 0.9f;
                } else if (checkedId == R.id.rb10) {
                    speed = 1.0f;
                }

            }
        });
        return view;
    }
}
