/*
 * Cuts a video into two MP4 files at a point picked on a seek bar, with a looping preview that
 * jumps to that point. The seek bar runs in milliseconds over the source length and stores the
 * split point in startTime. showTwoNameDialog checks two output names and starts the first ffmpeg
 * cut, from the beginning to the split point; when it succeeds, runFirstSegment schedules
 * runSecondSegment with the cut from the split point to the end. Both cuts share one progress
 * dialog and flag, and only the second's success clears the cache and opens CreationActivity.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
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

public class VideoSplitterFragment extends Fragment {
    /**
     * Shared by both cuts: shown when the first starts and closed only when the second completes,
     * the first fails or a command throws.
     */
    public Dialog progressDialog;
    /**
     * Output files set in showTwoNameDialog; secondFile is read later, when the second command is
     * built after the first cut succeeds.
     */
    private File firstFile;
    private File secondFile;
    /**
     * Source path; replaced with the path of an app-local copy when it contains spaces, so both
     * cuts read that copy.
     */
    private String filePath;
    private VideoView videoView;
    /**
     * Reset at the start of each cut; the first statistics update of a cut only sets it, so the
     * bar moves from the second update on.
     */
    private boolean progressUpdated;
    private SeekBar seekBar;
    private TextView startLabel, endLabel, durationLabel;
    /**
     * startTime is the split point in milliseconds, taken from the seek bar's progress;
     * totalDuration is the source length in milliseconds and the seek bar's maximum.
     */
    private long startTime, totalDuration;

    public VideoSplitterFragment(String filePath) {
        this.filePath = filePath;
    }

    @SuppressLint("StaticFieldLeak")
    public void runFirstSegment(final String[] cmd) {
        // doInBackground is empty, so onPreExecute shows the dialog and onPostExecute, on the main
        // thread, wires up progress and starts ffmpeg.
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
                TextView tvMsg = progressDialog.findViewById(R.id.tvMsg);
                // The shared dialog's message names the running cut; runSecondSegment switches it
                // to the second.
                tvMsg.setText("video 1 Splitting");
                progressUpdated = false;
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Percent is measured against the whole source, not the cut:
                                // cutting the first 30000 ms of a 60000 ms video, a statistics
                                // time of 15000 shows 25%.
                                int per = (int) ((float) statistics.getTime() / totalDuration * 100);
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
                    // A failed first cut (nonzero returnCode) ends the split with a message
                    // and the screen stays; otherwise the second cut is queued.
                    FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
                        if (returnCode != 0) {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "Video Not Split", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // After the first part, cut the rest from the split point to the end
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Integer division truncates: a split at 25400 gives -ss 25, the
                                // same whole-second boundary the first cut ends at; the rest runs to
                                // the end. -y lets ffmpeg overwrite an existing output without
                                // asking.
                                String[] cmd2 = new String[]{"-ss", "" + startTime / 1000, "-y", "-i", filePath, "-r", "15", "-vcodec", "mpeg4", "-b:v", "2097152", "-ac", "2", "-ar", "22050", secondFile.getAbsolutePath()};
                                runSecondSegment(cmd2);
                            }
                        }, 1000);
                    });
                } catch (Exception ex) {
                    // Reached if setting up or starting the first command throws; the dialog
                    // closes with no message.
                    progressDialog.dismiss();
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void runSecondSegment(final String[] cmd) {
        // Same sequence as runFirstSegment, for the cut from the split point to the end.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // The dialog is still showing from the first cut, so nothing is shown here.
                super.onPreExecute();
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
                TextView tvMsg = progressDialog.findViewById(R.id.tvMsg);
                tvMsg.setText("video 2 Splitting");
                // Reset so the first update of this cut is again skipped rather than drawn.
                progressUpdated = false;
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Also relative to the whole source: the second half of a 60000 ms
                                // video split at 30000 ms tops out near 50%.
                                int per = (int) ((float) statistics.getTime() / totalDuration * 100);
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
                    FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
                        // Only the end of the second cut closes the dialog and, when it did not
                        // fail, leaves the screen; the progress callback is let go either way.
                        progressDialog.dismiss();
                        Config.enableStatisticsCallback(null);
                        if (returnCode != 0) {
                            Toast.makeText(getContext(), "Video Not Split", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        VideoUtils.clearAppCache(getContext());
                        Intent intent = new Intent(getContext(), CreationActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    });
                } catch (Exception ex) {
                    // Reached if starting the second command throws; the dialog closes with no
                    // message, and the first part's file stays as written.
                    progressDialog.dismiss();
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    public void showTwoNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_user_put_two_file_name);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        // Looked up after show(), when the dialog layout exists.
        EditText fileOneNameTextView = alertDialog.findViewById(R.id.etFileName_1);
        EditText fileTwoNameTextView = alertDialog.findViewById(R.id.etFileName_2);
        ImageView imageView = alertDialog.findViewById(R.id.ivAction);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are checked in order; the first empty one is reported and the dialog stays
                // open.
                if (TextUtils.isEmpty(fileOneNameTextView.getText())) {
                    Toast.makeText(getContext(), "Please Enter file name 1", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(fileTwoNameTextView.getText())) {
                    Toast.makeText(getContext(), "Please Enter file name 2", Toast.LENGTH_SHORT).show();
                } else {

                    // Spaces become underscores and .mp4 is appended, in the video output folder.
                    firstFile = new File(VideoUtils.getVideoOutputDir(getContext()), fileOneNameTextView.getText().toString().replace(" ", "_") + ".mp4");
                    // Each name is checked against files already on disk, and the second also
                    // against the first, so one part cannot overwrite the other.
                    if (firstFile.exists()) {
                        Toast.makeText(getContext(), "file 1 name already exist", Toast.LENGTH_SHORT).show();
                    } else {
                        secondFile = new File(VideoUtils.getVideoOutputDir(getContext()), fileTwoNameTextView.getText().toString().replace(" ", "_") + ".mp4");
                        // File.equals compares paths, so names "a b" and "a_b" both map to a_b.mp4
                        // and the second is refused.
                        if (secondFile.exists() || secondFile.equals(firstFile)) {
                            Toast.makeText(getContext(), "file 2 name already exist", Toast.LENGTH_SHORT).show();
                        } else {

                            // Work on a copy when the path contains spaces
                            if (filePath.contains(" ")) {
                                // The field itself is reassigned, so the second command, built
                                // after the first cut succeeds, also reads the copy.
                                filePath = VideoUtils.copyToAppFiles(getContext(), filePath, new File(filePath).getName());
                            }
                            // First part runs from the start up to the split point
                            String[] cmd1 = new String[]{"-ss", "" + 0, "-y", "-i", filePath, "-t", "" + ((startTime / 1000) - (0 / 1000)), "-r", "15", "-vcodec", "mpeg4", "-b:v", "2097152", "-ac", "2", "-ar", "22050", firstFile.getAbsolutePath()};
                            // -t is a length in whole seconds: a split at 42900 ms gives
                            // (42900/1000) - (0/1000) = 42, so the first part covers 0 to 42 s; a
                            // split under 1000 ms gives -t 0. Both cuts re-encode to MPEG-4 at 15
                            // frames per second with stereo 22050 Hz audio.
                            runFirstSegment(cmd1);
                            // The name dialog closes and the preview pauses after the cut is
                            // started; the progress dialog is already up, since execute runs
                            // onPreExecute on the calling thread.
                            alertDialog.dismiss();
                            videoView.pause();
                        }
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splitter, container, false);
        // Read once; it sets the seek bar's range and is the base for both progress percentages.
        totalDuration = VideoUtils.getDurationMillis(filePath);
        progressDialog = new Dialog(getContext());
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        videoView = view.findViewById(R.id.videoView);
        seekBar = view.findViewById(R.id.seekBar);
        startLabel = view.findViewById(R.id.tvStart);
        endLabel = view.findViewById(R.id.tvEnd);
        durationLabel = view.findViewById(R.id.tvDuration);
        // Math.toIntExact throws ArithmeticException if the length does not fit an int.
        seekBar.setMax(Math.toIntExact(totalDuration));
        durationLabel.setText(VideoUtils.formatDuration(Math.round(totalDuration)));
        // The seek bar starts at the midpoint, before its listener is attached, so startTime and
        // both labels are filled in by hand here: a 60000 ms video starts split at 30000.
        seekBar.setProgress(Math.toIntExact(totalDuration / 2));
        startLabel.setText(VideoUtils.formatDuration(Math.round(seekBar.getProgress())));
        endLabel.setText(VideoUtils.formatDuration(Math.round(seekBar.getProgress())));
        startTime = seekBar.getProgress();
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
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // endTime is what remains after the split: at 45000 of 60000 the labels show 45000
                // ms and 15000 ms, formatted.
                startTime = progress;
                long endTime = totalDuration - startTime;
                startLabel.setText(VideoUtils.formatDuration(Math.toIntExact(startTime)));
                endLabel.setText(VideoUtils.formatDuration(Math.toIntExact(endTime)));
                // Moves the preview to the split point so the frame there is shown.
                videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }
}
