/*
 * Lets the user mark a rectangle on a frame of the video and exports a copy with ffmpeg's delogo
 * filter applied over that rectangle. onCreateView reads the duration, loads a frame near the
 * start into the crop view and loops the preview. showRemoveWatermarkDialog reads the crop points
 * and the crop rectangle at the moment the name is confirmed, pauses the preview and passes the
 * command to VideoUtils.runFfmpeg.
 */
package app.editor;

import android.app.AlertDialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.attrs.VideoUtils;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.croper.CropImageView;

public class RemoveWatermarkFragment extends Fragment {


    private String videoPath;
    private VideoView videoView;
    private CropImageView cropView;
    /**
     * Length in milliseconds, read in onCreateView. It is used both in the "-t" argument and as
     * the value passed to runFfmpeg.
     */
    private long duration;

    public RemoveWatermarkFragment(String videoPath) {
        this.videoPath = videoPath;
    }

    public void showRemoveWatermarkDialog()
    {


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setView(R.layout.dialog_user_put_file_name);

        builder.setCancelable(true);


        AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();


        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);

        ivAction.setImageResource(R.drawable.remove_watremark_video_press_unpress);

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(etFileName.getText()))
                {
                    Toast.makeText(getContext(),"Please Enter file name",Toast.LENGTH_SHORT).show();
                    return;
                }

                File videoFile = new File(VideoUtils.getVideoOutputDir(getContext()),etFileName.getText().toString().replace(" ","_") + ".mp4");

                // An existing output is kept and the dialog stays open. Otherwise the dialog
                // closes and the export goes ahead.
                if (videoFile.exists()) {
                        Toast.makeText(getContext(),"name already exist",Toast.LENGTH_SHORT).show();
                        return;
                }else{
                    dialog.dismiss();
                }

                videoView.pause();

                // The first two values are used as the rectangle's x and y. A coordinate of 0 is
                // raised to 1, so a selection touching the left or top edge starts one unit in.
                float[] points = cropView.getCropPoints();
                float x = points[0];
                if (x == 0) {
                    x = x + 1;
                    points[0] = x;
                }
                float y = points[1];
                if (y == 0) {
                    y = y + 1;
                    points[1] = y;
                }

                // delogo takes x and y from the points, and w and h from the crop rectangle's
                // size. "-preset ultrafast" picks the fastest encoding preset, and "-y" lets
                // ffmpeg overwrite without asking.
                String[] complexCommand = {"-y", "-ss", "0", "-t", duration+"", "-i", videoPath, "-vf", "delogo=x=" + points[0] + ":y=" + points[1] + ":w=" + cropView.getCropRect().width() + ":h=" + cropView.getCropRect().height(),"-preset","ultrafast",videoFile.getAbsolutePath()};

                VideoUtils.runFfmpeg(getActivity(), duration, complexCommand);
            }
        });
    }

    /**
     * Returns the frame closest to timeInUs, which is in microseconds, or null if opening the
     * source or reading the frame throws an Exception. Any other Throwable is rethrown. The
     * retriever is released on every path, and errors from release are ignored.
     */
    public  Bitmap extractFrame(String path,long timeInUs) throws RuntimeException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            mediaMetadataRetriever.setDataSource(path);
            bitmap = mediaMetadataRetriever.getFrameAtTime(timeInUs, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e2) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e3) {
                }
            }
            throw th;
        }

        try {
            mediaMetadataRetriever.release();
        } catch (Exception e4) {
        }
        return bitmap;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_remove_watermark,container,false);

        videoView = view.findViewById(R.id.videoView);
        cropView = view.findViewById(R.id.cropImageView);

        duration = VideoUtils.getDurationMillis(videoPath);

        // 100 µs asks for a frame right at the start. If extraction fails, the null result goes
        // straight into setImageBitmap.
        cropView.setImageBitmap(extractFrame(videoPath,100));
        cropView.setAutoZoomEnabled(false);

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

        return view;
    }
}
