/*
 * Shows a looping preview of a video and puts an early frame of it into a crop view, where the
 * user marks the area to keep. The constructor takes the source path, and onCreateView reads the
 * duration, extracts the frame and starts playback. Later, showCropDialog asks for an output name,
 * turns the crop view's rectangle into an ffmpeg crop filter and passes the command and the
 * duration to VideoUtils.runFfmpeg. The dialog reads views that only exist once onCreateView has
 * run, so it has to be called after the view is created.
 */
package app.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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

import androidx.fragment.app.Fragment;

import app.attrs.VideoUtils;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.croper.CropImageView;

public class CropVideoFragment extends Fragment {

    private VideoView videoView;
    private CropImageView cropImageView;
    private String videoPath;
    /**
     * Length of the source in milliseconds, read once in onCreateView and handed to
     * VideoUtils.runFfmpeg together with the command.
     */
    private long duration;
    private Dialog progressDialog;

    public CropVideoFragment(String path) {
        this.videoPath = path;
    }

    /**
     * When the name is empty or the file already exists, the handler shows a toast and returns
     * without dismissing the dialog, so the user can type another name.
     */
    public void showCropDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_user_put_file_name);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);
        ivAction.setImageResource(R.drawable.crop_and_trimmer_video_press_unpress);
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etFileName.getText())) {
                    Toast.makeText(getContext(), "Please Enter file name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Spaces become underscores and ".mp4" is added, so "my clip" is saved as
                // my_clip.mp4 in the app's output directory.
                File outputFile = new File(VideoUtils.getVideoOutputDir(getContext()), etFileName.getText().toString().replace(" ", "_") + ".mp4");
                if (outputFile.exists()) {
                    Toast.makeText(getContext(), "name already exist", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                videoView.pause();
                // Only the first two values, the x and y of the first point, reach the command.
                // For example, x 0.0 and y 35.7 become 1.0 and 35.7 here, and the int casts below
                // turn them into 1 and 35.
                float[] cropPoints = cropImageView.getCropPoints();
                // shift a crop offset of exactly zero by one pixel
                if (cropPoints[0] == 0.0) {
                    cropPoints[0] = cropPoints[0] + 1;
                }
                if (cropPoints[1] == 0.0) {
                    cropPoints[1] = cropPoints[1] + 1;
                }
                // The ffmpeg crop filter takes output width, output height, x and y. A 640 by 360
                // rectangle whose point is (1, 35) gives "crop=640:360:1:35".
                String[] cmd = {"-i", videoPath, "-filter:v", " crop=" + cropImageView.getCropRect().width() + ":" + cropImageView.getCropRect().height() + ":" + ((int) cropPoints[0]) + ":" + ((int) cropPoints[1]) + " ", outputFile.getAbsolutePath()};
                VideoUtils.runFfmpeg(getActivity(), duration, cmd);
            }
        });
    }

    /**
     * Asks for the frame nearest the given time in microseconds, using OPTION_CLOSEST rather than
     * the nearest key frame. Any failure while opening or decoding returns null. The retriever is
     * released in the finally block either way, and errors from release are ignored.
     */
    public Bitmap extractFrame(String videoPath, long timeUs) throws RuntimeException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            return mediaMetadataRetriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {

            return null;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {

            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop_and_trim, container, false);
        progressDialog = new Dialog(getContext());
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        videoView = view.findViewById(R.id.videoView);
        cropImageView = view.findViewById(R.id.cropImageView);
        duration = VideoUtils.getDurationMillis(videoPath);
        // A time of 100 microseconds takes the frame at the very start. If extraction failed, the
        // crop view gets a null bitmap.
        Bitmap bitmap = extractFrame(videoPath, 100L);
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setAutoZoomEnabled(false);
        videoView.setVideoPath(videoPath);
        // Playback starts once the player is prepared and starts again on completion, so the
        // preview keeps looping.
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
