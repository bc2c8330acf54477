/*
 * Previews a video on loop and saves a copy of it under a name and extension the user picks, in
 * the app's video output folder. The radio group sets the extension field, which showConvertDialog
 * reads when it builds the output name. The file's bytes are copied unchanged through a 1 KB
 * buffer. A finished copy opens the creations screen and finishes the host activity, and a failed
 * one removes the partial file and shows a toast.
 */
package app.editor;

import android.app.AlertDialog;
import android.content.Intent;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import photo.video.multiple.video.merge.editor.mixer.CreationActivity;
import photo.video.multiple.video.merge.editor.mixer.R;

public class ConverterFragment extends Fragment {
  private VideoView videoView;
  private String videoPath;
  private RadioGroup formatGroup;
  /**
   * Stays .mp4 until a format is picked; an unknown button id leaves the previous value.
   */
  private String extension = ".mp4";

  public ConverterFragment(String videoPath) {
    this.videoPath = videoPath;
  }

  public void showConvertDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setView(R.layout.dialog_user_put_file_name);
    builder.setCancelable(true);
    AlertDialog dialog = builder.create();
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    dialog.show();
    EditText etFileName = dialog.findViewById(R.id.etFileName);
    ImageView ivDone = dialog.findViewById(R.id.ivAction);
    ivDone.setImageResource(R.drawable.video_convert_video_press_unpress);
    ivDone.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (TextUtils.isEmpty(etFileName.getText())) {
          Toast.makeText(getContext(), "Please Enter file name", Toast.LENGTH_SHORT)
              .show();
          return;
        }
        // Spaces become underscores and the extension chosen at tap time is appended, so "my clip"
        // with AVI selected gives my_clip.avi. An existing name is refused before any stream is
        // opened.
        File output = new File(VideoUtils.getVideoOutputDir(getContext()),
            etFileName.getText().toString().replace(" ", "_") + extension);
        if (output.exists()) {
          Toast.makeText(getContext(), "File already exists", Toast.LENGTH_SHORT)
              .show();
          return;
        }
        dialog.dismiss();
        // The preview is paused before the copy, which runs on the UI thread inside this click.
        videoView.pause();

        // inStream starts as null so the catch below can tell whether the source opened before the
        // output failed.
        FileInputStream inStream = null;
        FileOutputStream outStream;
        try {
          inStream = new FileInputStream(videoPath);
          outStream = new FileOutputStream(output);
        } catch (FileNotFoundException e) {
          // A failure to open either file, e.g. a name naming a folder that isn't there, is told
          // to the user and nothing is copied; a source already open is closed.
          if (inStream != null) {
            try {
              inStream.close();
            } catch (Exception e2) {
            }
          }
          Toast.makeText(getContext(), "Video Not Convert", Toast.LENGTH_SHORT).show();
          return;
        }
        try {
          // Use a buffer to copy the data efficiently
          byte[] buffer = new byte[1024];
          int len;
          // read returns -1 at end of file, which ends the loop, and each pass writes only the len
          // bytes actually read.
          while ((len = inStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, len);
          }
          // Close the streams
          inStream.close();
          outStream.close();
          // Only after both streams close does this open the creations screen and finish the host
          // activity. Any exception in the copy is caught below: the streams are closed, the
          // partial file is removed and the user is told.
          startActivity(new Intent(getContext(), CreationActivity.class));
          getActivity().finish();
        } catch (NoSuchMethodError | Exception e) {
          try {
            inStream.close();
          } catch (Exception e2) {
          }
          try {
            outStream.close();
          } catch (Exception e2) {
          }
          output.delete();
          Toast.makeText(getContext(), "Video Not Convert", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_converter, container, false);
    videoView = view.findViewById(R.id.videoView);
    formatGroup = view.findViewById(R.id.rgFormat);

    // Set up video view
    videoView.setVideoPath(videoPath);

    // Start playback once prepared and loop it on completion
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(MediaPlayer mp) {
        mp.start();
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(MediaPlayer mp) {
        mp.start();
      }
    });
    // Only the extension changes; the bytes written are the same for every choice.
    formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbMP4) {
          extension = ".mp4";
        } else if (checkedId == R.id.rb3GP) {
          extension = ".3gp";
        } else if (checkedId == R.id.rbAVI) {
          extension = ".avi";
        } else if (checkedId == R.id.rbWMV) {
          extension = ".wmv";
        } else if (checkedId == R.id.rbMOV) {
          extension = ".mov";
        } else if (checkedId == R.id.rbFLV) {
          extension = ".flv";
        } else if (checkedId == R.id.rbWEBM) {
          extension = ".webm";
        } else if (checkedId == R.id.rbMPEG) {
          extension = ".mpeg";
        } else {
          return;
        }
      }
    });
    return view;
  }
}
