/*
 * Lets the user pick a target container for the video at AppConfig.videoPath and hands an ffmpeg
 * job for it to VideoMakerActivity. onCreate builds the views, then initVideoPlayer reads the
 * source extension, fills the 12-format grid and loops the preview. A chosen format arrives
 * through onExtensionSelected, which either shows an alert or opens the name dialog. That dialog's
 * OK button builds the output path in AppConfig.convertDir and calls convertVideo. The extension
 * field is set in initVideoPlayer and is what onExtensionSelected checks against, so it must be
 * filled before any selection is handled.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import photo.video.multiple.video.merge.editor.mixer.App;
import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Common.ConnectionChecker;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;
import photo.video.multiple.video.merge.editor.mixer.adapter.ExtensionAdapter;

public class VideoConvertActivity extends AppCompatActivity implements View.OnClickListener{
    // Object
    private Context context = this;

    //  TextView
    private TextView headerText, defaultExtensionText, selectedExtensionText, okButton,
            alertText;

    // ImageView
    private ImageView backButton, playButton;

    // RelativeLayout
    private RelativeLayout mainLayout;

    //Linear Layout
    private LinearLayout bottomLayout;


    /**
     * Absolute path of the file ffmpeg will write, set by the name dialog's OK button just before
     * convertVideo runs.
     */
    private String outputPath = "";
    /**
     * Source file's extension with its leading dot, such as ".mkv", or "" when the file name has
     * no dot.
     */
    private String extension = "";
    /**
     * Time in yyyyMMddHHmmss form (14 digits), taken on each OK press and used in the file name
     * only when the user keeps the bare prefix.
     */
    private String timeStamp;

    // Resource Icons
    int[] iconResIds, pressedIconResIds;
    /**
     * Format names without dots; entry i pairs with iconResIds[i] and pressedIconResIds[i], so the
     * three must keep the same order and length.
     */
    ArrayList<String> extensions = new ArrayList<>();
    ExtensionAdapter extensionAdapter;

    // Dialog
    private Dialog renameDialog, alertDialog;

    // VideoView
    private VideoView videoView;

    // RecyclerView
    private RecyclerView extensionList;

    //ProgressDialog
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_convert);
        // Shown only on the connected branch of convertVideo, during the 1.5 second wait before
        // the next screen opens.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Show Ads...");
        initViews();
        initVideoPlayer();
    }

    private void initViews() {
        headerText = findViewById(R.id.tv_header);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Video Converter");

        backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        mainLayout = findViewById(R.id.rl_main);
        bottomLayout = findViewById(R.id.ll_bm);
        videoView = findViewById(R.id.video_convert);
        defaultExtensionText = findViewById(R.id.tv_default);
        selectedExtensionText = findViewById(R.id.tv_selected_extension);
        playButton = findViewById(R.id.iv_play);
        extensionList = findViewById(R.id.rv_extension);
        // Four columns, so the 12 formats fill three rows.
        extensionList.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        extensionList.setItemAnimator(new DefaultItemAnimator());
        mainLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }
    private void initVideoPlayer() {
        Log.d("videopath-->", AppConfig.videoPath + "");
        // Keeps the dot, so "/x/clip.mkv" gives ".mkv". Only the file name is searched; a name
        // with no dot gives "".
        String fileName = new File(AppConfig.videoPath).getName();
        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        Log.d("extension-->", extension + "");
        if (extension != null) {
            if (extension.length() != 0) {
                defaultExtensionText.setText(extension);
            }
        }
        // Same order as the extensions list below, from index 0 (mp4) to index 11 (ts). Adding a
        // format means adding to all three lists at the same index.
        iconResIds = new int[]{ R.drawable.ic_mp4, R.drawable.ic_3gp, R.drawable.ic_mkv,
                R.drawable.ic_flv, R.drawable.ic_mov, R.drawable.ic_avi, R.drawable.ic_wmv,
                R.drawable.ic_vob, R.drawable.ic_asf, R.drawable.ic_mts, R.drawable.ic_m2ts,
                R.drawable.ic_ts };
        pressedIconResIds = new int[]{ R.drawable.ic_mp4_press, R.drawable.ic_3gp_press,
                R.drawable.ic_mkv_press, R.drawable.ic_flv_press, R.drawable.ic_mov_press,
                R.drawable.ic_avi_press, R.drawable.ic_wmv_press, R.drawable.ic_vob_press,
                R.drawable.ic_asf_press, R.drawable.ic_mts_press, R.drawable.ic_m2ts_press,
                R.drawable.ic_ts_press };
        extensions = new ArrayList<String>();
        extensions.add("mp4");
        extensions.add("3gp");
        extensions.add("mkv");
        extensions.add("flv");
        extensions.add("mov");
        extensions.add("avi");
        extensions.add("wmv");
        extensions.add("vob");
        extensions.add("asf");
        extensions.add("mts");
        extensions.add("m2ts");
        extensions.add("ts");
        // The adapter gets the lists together and must index them in step.
        extensionAdapter = new ExtensionAdapter(context, extensions, iconResIds, pressedIconResIds);
        extensionList.setAdapter(extensionAdapter);
        extensionAdapter.refresh();
        // Playback starts at once; the play button only matters after togglePlayback pauses it.
        videoView.setVideoPath(AppConfig.videoPath);
        videoView.start();
        // Restarting on completion loops the preview until the user pauses it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        // When the built-in player can't play the file, the video is handed to an outside viewer
        // instead. If no app can open it, or FileProvider rejects the path, the exception lands in
        // the catch and a toast is shown. Returning true marks the error handled, so the
        // completion listener is not called for it.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Log.d("video_convert-->", "OnErrorListener" +AppConfig.videoPath);
            try {
                openWithViewer(AppConfig.videoPath);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(VideoConvertActivity.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
            }
            return true;
        });
    }

    private void convertVideo(String outputPath, String extension) {
        String[] cmd;
        // vob, avi and mp4 outputs are re-encoded; other formats copy the streams
        if (!extension.equalsIgnoreCase("vob") && !extension.equalsIgnoreCase("avi") && !extension.equalsIgnoreCase("mp4")) {
            cmd = new String[]{"ffmpeg", "-y", "-i", AppConfig.videoPath, "-vcodec", "copy", "-acodec", "copy", "-preset", "ultrafast", outputPath };
        } else {
            cmd = new String[]{"ffmpeg", "-y", "-i", AppConfig.videoPath, "-preset", "ultrafast", outputPath };
            Log.d("cmd----avi", "avi,vob");
        }
        FFmpegTask task = new FFmpegTask(context);
        final FFmpegCommand command = new FFmpegCommand();
        command.setCommand(cmd);
        command.setInputPath(AppConfig.videoPath);
        command.setSuffix("");
        command.setOutputPath(outputPath);
        command.setName(AppConfig.appName);
        command.setTitle("Video Convert");
        // Nothing further happens unless the task reports that it started; the same command object
        // is then passed on as the VIDEO_OBJECT extra.
        if (task.start(command)) {
            if (ConnectionChecker.isConnected(this)) {
                progressDialog.show();
                // After 1500 ms the next screen opens, this activity finishes so Back does not
                // return to it, the interstitial call runs, and the progress dialog is closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() { Intent intent = new Intent(VideoConvertActivity.this, VideoMakerActivity.class);
                        intent.putExtra("VIDEO_OBJECT", command);
                        startActivity(intent);
                        finish();
                        App.showInterstitialAd(VideoConvertActivity.this);
                        progressDialog.dismiss();
                    }
                }, 1500);
            } else {
                // Offline, the next screen opens at once, with no delay and no interstitial call.
                Intent intent = new Intent(this, VideoMakerActivity.class);
                intent.putExtra("VIDEO_OBJECT", command);
                startActivity(intent);
                finish();
            }
        }
    }

    private void showRenameDialog(String selectedFormat) {

        renameDialog = new Dialog(this);
        renameDialog.setCancelable(true);
        renameDialog.getWindow().setGravity(Gravity.CENTER);
        renameDialog.setContentView(R.layout.dialog_name);
        EditText nameEdit = renameDialog.findViewById(R.id.edt_name);
        okButton = renameDialog.findViewById(R.id.tv_ok);
        // The name always starts with "Convert_", and the cursor is placed after it so typing
        // appends.
        nameEdit.setText("Convert_");
        Selection.setSelection(nameEdit.getText(), nameEdit.getText().length());
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If an edit removes or changes the prefix, the whole text resets to "Convert_"
                // and anything typed after it is lost. The reset text passes this check, so the
                // watcher call it triggers stops here.
                if (!s.toString().startsWith("Convert_")) {
                    nameEdit.setText("Convert_");
                    Selection.setSelection(nameEdit.getText(), nameEdit.getText().length());
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                // The folder is created on demand so that ffmpeg has a place to write.
                File dir = AppConfig.convertDir;
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file;
                timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());

                // Example: "Convert_trip" with mkv gives Convert_trip.mkv. Leaving just
                // "Convert_", in any letter case, gives "Convert_" + timeStamp + ".mkv" instead.
                if (!name.equalsIgnoreCase("Convert_")) {
                    file = new File(dir, name + "." + selectedFormat);
                    Log.d("convert_name-->", file.getAbsolutePath() + "");

                } else {
                    file = new File(dir, "Convert_" + timeStamp + "." + selectedFormat);
                    Log.d("convertpath-->", file.getAbsolutePath() + "");

                }
                // Stored in the field as well as passed on, so outputPath holds the last chosen
                // target.
                outputPath = file.getAbsolutePath();
                convertVideo(outputPath, selectedFormat);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
        renameDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    private void showAlertDialog(String text) {

        alertDialog = new Dialog(this);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setContentView(R.layout.dialog_alert);
        alertText = alertDialog.findViewById(R.id.tv_text);
        // okButton is shared with the name dialog, so this reassignment points it at the alert's
        // button.
        okButton = alertDialog.findViewById(R.id.tv_ok);
        alertText.setText(text);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    private void openWithViewer(String videoPath) {

        File videoFile = new File(videoPath);
        // The authority must match a FileProvider declared for this package; the read grant lets
        // the outside viewer open the content URI.
        Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(videoUri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Pausing shows the play icon over the video; starting hides it and clears the view's
     * background so the frames are visible.
     */
    private void togglePlayback() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_play);
        } else {
            videoView.start();
            videoView.setBackground(null);
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * No caller inside this class. The source format is checked first: a source of .vob or .webm
     * always gets the failure alert, whatever was picked. Otherwise the name dialog opens unless
     * the pick matches the source.
     */
    public void onExtensionSelected(int position, ArrayList<String> extensions) {
        Log.d("selectedextension-->", extensions.get(position) + "");
        // Drops the dot so ".MP4" becomes "MP4", which equalsIgnoreCase then matches against
        // "mp4".
        String ext = extension.replace(".", "");
        Log.d("extensionclick-->", extension + "");
        Log.d("ext-->", ext + "");
        // The label shows the pick even when an alert follows instead of a conversion.
        selectedExtensionText.setText("." + extensions.get(position));
        String selectedFormat = extensions.get(position);
        if (extension.equalsIgnoreCase(".vob") || extension.equalsIgnoreCase(".webm")) {
            showAlertDialog(getString(R.string.txt_fail_video));
        } else {
            if (ext.equalsIgnoreCase(selectedFormat)) {
                showAlertDialog("Video is already in " + selectedFormat);
            } else {
                showRenameDialog(selectedFormat);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.iv_play:
                togglePlayback();
                break;
            // Tapping the video area also toggles playback, and shows or hides the bottom bar
            // together with it.
            case R.id.rl_main:
                togglePlayback();
                bottomLayout.setVisibility(bottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }
}
