/*
 * Plays a video on loop, lets the user drag an image over it and swap that image, then burns the
 * image into a copy of the video with ffmpeg. onCreateView wires the views, shows a cached image
 * as the default watermark and records the on-screen video size once playback is prepared. The
 * touch handler moves the image view, and showFileNameDialog reads that view's final position and
 * size to build the overlay command. A new image comes from the system picker and then a crop
 * screen started on the host activity, and setWatermarkImage swaps both the shown image and its
 * path.
 */
package app.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.attrs.VideoUtils;

import com.yalantis.ucrop.UCrop;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.R;

public class AddWatermarkFragment extends Fragment {
  /**
   * imagePath is the second ffmpeg input; it starts as the cached default and setWatermarkImage
   * replaces it.
   */
  private String videoPath, imagePath;
  private long duration;
  /**
   * Taken from the VideoView's laid-out size, not the video's pixel size, so the output is scaled
   * to the on-screen size; the encode path may lower each by one to make it even.
   */
  private int videoWidth, videoHeight;
  /**
   * Written while dragging, but read again from the view just before the command is built.
   */
  private float watermarkX, watermarkY;
  /**
   * Offset from the touch point to the view's corner, set on finger down so the image does not
   * jump to put its corner under the finger.
   */
  private float touchOffsetX, touchOffsetY;
  private VideoView videoView;
  private ImageView watermarkView, selectImageView;
  FrameLayout frame;

  public AddWatermarkFragment(String videoPath) {
    this.videoPath = videoPath;
  }

  public void showFileNameDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setView(R.layout.dialog_user_put_file_name);
    builder.setCancelable(true);
    AlertDialog dialog = builder.create();
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    dialog.show();
    EditText etFileName = dialog.findViewById(R.id.etFileName);
    ImageView ivDone = dialog.findViewById(R.id.ivAction);
    ivDone.setImageResource(R.drawable.add_water_mark_video_press_unpress);
    ivDone.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (TextUtils.isEmpty(etFileName.getText())) {
          Toast.makeText(getContext(), "Please Enter file name", Toast.LENGTH_SHORT)
              .show();
          return;
        }

        // Spaces become underscores, and an existing name is refused here, before the command's -y
        // flag would overwrite it.
        File file = new File(VideoUtils.getVideoOutputDir(getContext()),
            etFileName.getText().toString().replace(" ", "_") + ".mp4");
        if (file.exists()) {
          Toast.makeText(getContext(), "File already exists", Toast.LENGTH_SHORT)
              .show();
          return;
        }

        dialog.dismiss();
        videoView.pause();
        // The position comes from the view itself, in pixels relative to its parent, and goes
        // straight into overlay as the image's top-left corner.
        watermarkX = watermarkView.getX();
        watermarkY = watermarkView.getY();

        String[] command;
        // When both sizes are even, only the width is scaled and -1 keeps the aspect ratio. The
        // first input's audio, if it has any ("?"), and the filtered video are mapped to the
        // output.
        if (videoHeight % 2 == 0 && videoWidth % 2 == 0) {
          command = new String[] {
              "-i", videoPath, "-i", imagePath, "-filter_complex",
              "[0:v]scale=" + videoWidth + ":-1"
                  + "[v1],"
                  + "[1:v]scale=" + watermarkView.getWidth() + ":" + watermarkView.getHeight() + "[v2],"
                  + "[v1][v2]overlay=" + watermarkX + ":" + watermarkY + ":format=yuv420"
                  + "[out]",
              "-map", "0:a?", "-map", "[out]",
              "-y", file.getAbsolutePath()
          };
        } else {
          // Encoding in yuv420 needs even dimensions, so an odd side drops by one: a 1079x607 view
          // gives scale=1078:606. The fields themselves change, so a later run in this fragment
          // takes the even branch.
          if (videoHeight % 2 != 0)
            videoHeight = videoHeight - 1;
          if (videoWidth % 2 != 0)
            videoWidth = videoWidth - 1;
          command = new String[] {
              "-i", videoPath, "-i", imagePath, "-filter_complex",
              "[0:v]scale=" + videoWidth + ":" + videoHeight
                  + "[v1],"
                  + "[1:v]scale=" + watermarkView.getWidth() + ":" + watermarkView.getHeight() + "[v2],"
                  + "[v1][v2]overlay=" + watermarkX + ":" + watermarkY + ":format=yuv420"
                  + "[out]",
              "-map", "0:a?", "-map", "[out]",
              "-y", file.getAbsolutePath()
          };
        }
        // The duration read in onCreateView is passed along with the command.
        VideoUtils.runFfmpeg(getActivity(), duration, command);
      }
    });
  }

  /**
   * Expects a file Uri, since getPath must give the filesystem path that ffmpeg reads.
   */
  public void setWatermarkImage(Uri imageUri) {
    this.imagePath = imageUri.getPath();
    watermarkView.setImageURI(imageUri);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // 101 is the request code of the image picker opened in onCreateView; the picked image goes
      // to UCrop, which writes a JPEG named by the current time in milliseconds into the app's
      // files directory.
      if (requestCode == 101) {
        final Uri intentUri = data.getData();
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        options.withAspectRatio(16f, 9f);
        options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.black));
        options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.black));
        options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), R.color.white));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getContext(), R.color.orange));
        options.setToolbarTitle("Crop Photo");
        options.d(0);
        // UCrop is started on the host activity, so the crop result is delivered to that
        // activity's onActivityResult rather than to this fragment.
        UCrop.of(intentUri, Uri.fromFile(new File(getContext()
            .getFilesDir() + File.separator + System.currentTimeMillis() + ".jpg")))
            .useSourceImageAspectRatio()
            .withOptions(options)
            .start((Activity) getContext());
      }
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_add_watermark, container,
        false);

    // Runs before the default watermark path under the cache directory is read at the end of this
    // method.
    VideoUtils.copyAssetsToCache(getContext());
    // Read once from the source file and reused by every encode.
    duration = VideoUtils.getDurationMillis(videoPath);
    videoView = view.findViewById(R.id.videoView);
    watermarkView = view.findViewById(R.id.ivImage);
    selectImageView = view.findViewById(R.id.ivSelectImage);
    frame = view.findViewById(R.id.frame);

    // Set up video view
    videoView.setVideoPath(videoPath);

    // Start playback once prepared and remember the view size
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(MediaPlayer mp) {
        mp.start();
        // Posting defers the read until after the view's pending layout, so getWidth and getHeight
        // return the laid-out size instead of zero.
        videoView.post(new Runnable() {
          @Override public void run() {
            videoWidth = videoView.getWidth();
            videoHeight = videoView.getHeight();
          }
        });
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(MediaPlayer mp) {
        // Restarting on completion loops the preview.
        mp.start();
      }
    });

    watermarkView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            // Example: a view at x=100 touched at rawX=250 gives an offset of -150; moving to
            // rawX=300 puts the view at x=150, so the grab point stays under the finger.
            touchOffsetX = v.getX() - event.getRawX();
            touchOffsetY = v.getY() - event.getRawY();
            break;
          case MotionEvent.ACTION_MOVE:
            watermarkX = event.getRawX() + touchOffsetX;
            watermarkY = event.getRawY() + touchOffsetY;
            // A zero-length animation moves the view at once; returning true for down and move
            // keeps the gesture coming to this view, while other actions return false.
            v.animate()
                .x(event.getRawX() + touchOffsetX)
                .y(event.getRawY() + touchOffsetY)
                .setDuration(0)
                .start();
            break;
          default:
            return false;
        }
        return true;
      }
    });
    selectImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 101);
      }
    });
    // This default image is shown at start and used as the ffmpeg input until a picked image
    // replaces it.
    imagePath = getContext()
        .getCacheDir() + File.separator + "watermark.png";
    watermarkView.setImageURI(Uri.parse(imagePath));
    return view;
  }
}
