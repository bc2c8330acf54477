/*
 * Lets the user flip the video at AppConfig.videoPath horizontally or vertically and then passes
 * the export job to VideoMakerActivity. onCreate sets up the looping preview and the banner. A
 * click on the horizontal or vertical option rejects webm and vob inputs with an alert. Otherwise
 * the user confirms, then names the output file. The name dialog's OK handler must set outputPath
 * before runFlip reads it. runFlip only packages an ffmpeg argument list into an FFmpegCommand and
 * hands it on; it does not encode here.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;

public class FlipActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;
    private TextView headerText;
    private ImageView backButton;
    private VideoView videoView;
    private ImageView flipButton, horizontalButton, verticalButton;
    private LinearLayout flipLayout;
    /**
     * confirmDialog holds both the flip confirmation and the format alert; each show builds a new
     * Dialog and overwrites this reference.
     */
    private Dialog confirmDialog, nameDialog;
    private TextView dialogText, okText, cancelText;
    private LottieAnimationView lottieView;
    private AdView bannerAd;
    /**
     * outputPath is written only by the name dialog's OK handler and read by runFlip. extension is
     * recomputed on every flip click, and timestamp is used only for the default file name.
     */
    private String timestamp = "", outputPath = "", extension = "";

    private void setupViews() {
        headerText = findViewById(R.id.tv_header);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Video Flip");
        backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        flipLayout = findViewById(R.id.ll_flip);
        flipButton = findViewById(R.id.tv_flip);
        horizontalButton = findViewById(R.id.tv_horizontal);
        verticalButton = findViewById(R.id.tv_vertical);
        videoView = findViewById(R.id.video_rotate);
        Log.d("videopath_rotate-->", "" + AppConfig.videoPath);
        // The preview plays the shared input path straight away; the completion listener below
        // restarts it, so it loops until the screen closes.
        videoView.setVideoPath(AppConfig.videoPath);
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        flipButton.setOnClickListener(this);
        horizontalButton.setOnClickListener(this);
        verticalButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_flip:
                // Toggles the flip options between INVISIBLE and VISIBLE. Any state other than
                // INVISIBLE, GONE included, becomes INVISIBLE.
                flipLayout.setVisibility((flipLayout.getVisibility() == View.INVISIBLE) ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.tv_horizontal:
                // Takes the text after the last dot, so "/dir/clip.WebM" gives "WebM", which
                // matches "webm" below because the check ignores case. With no dot, lastIndexOf
                // returns -1, and the whole path is used.
                extension = AppConfig.videoPath.substring(AppConfig.videoPath.lastIndexOf(".") + 1);
                Log.d("str_extension-->", "" + extension);
                if (extension.equalsIgnoreCase("webm") || extension.equalsIgnoreCase("vob")) {
                    showAlertDialog(getResources().getString(R.string.txt_fail_video));
                } else {
                    // The string passed on is the ffmpeg filter name itself; runFlip later uses it
                    // to choose the command branch.
                    showFlipConfirmDialog("hflip");
                }
                break;
            case R.id.tv_vertical:
                extension = AppConfig.videoPath.substring(AppConfig.videoPath.lastIndexOf(".") + 1);
                Log.d("str_extension-->", "" + extension);
                if (extension.equalsIgnoreCase("webm") || extension.equalsIgnoreCase("vob")) {
                    showAlertDialog(getResources().getString(R.string.txt_fail_video));
                } else {
                    showFlipConfirmDialog("vflip");
                }
                break;
        }
    }

    /**
     * Reuses the dialog_delete layout as a yes/no prompt. The flip type is carried through to the
     * name dialog and then to runFlip.
     */
    private void showFlipConfirmDialog(final String type) {
        confirmDialog = new Dialog(this);
        confirmDialog.setCancelable(true);
        confirmDialog.getWindow().setGravity(Gravity.CENTER);
        confirmDialog.setContentView(R.layout.dialog_delete);
        dialogText = confirmDialog.findViewById(R.id.tv_text);
        lottieView = confirmDialog.findViewById(R.id.lottie);
        okText = confirmDialog.findViewById(R.id.tv_ok);
        cancelText = confirmDialog.findViewById(R.id.tv_cancel);
        lottieView.setAnimation("name.json");
        if (type.equalsIgnoreCase("hflip"))
            dialogText.setText("Are you sure want to convert video Horizontal Flip?");
        else
            dialogText.setText("Are you sure want to convert video Vertical Flip?");
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name dialog opens before this one is dismissed, so the two hand over without
                // the activity showing in between.
                showNameDialog(type);
                confirmDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
        // The rounded background is applied after show(), once the dialog's window is set up.
        confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * The two branches differ only in the -vf filter. -y overwrites an existing output file, and
     * -c:a copy passes audio through without re-encoding. A type other than "hflip" or "vflip"
     * builds nothing.
     */
    private void runFlip(final String type) {
        Log.d("inputpath-->", "" + AppConfig.videoPath);
        if (type.equalsIgnoreCase("hflip")) {
            final String[] complexCommand = {"ffmpeg", "-y", "-i", AppConfig.videoPath, "-vf",
                    "hflip", "-c:a", "copy", "-preset", "ultrafast", outputPath};
            FFmpegTask task = new FFmpegTask(this);
            final FFmpegCommand ffmpegCommand = new FFmpegCommand();
            ffmpegCommand.setCommand(complexCommand);
            ffmpegCommand.setInputPath(AppConfig.videoPath);
            ffmpegCommand.setExtraPath("");
            ffmpegCommand.setOutputPath(outputPath);
            ffmpegCommand.setExtraText("");
            ffmpegCommand.setTitle("Video Flip");
            // Only when canStart accepts the command is it sent as the VIDEO_OBJECT extra and this
            // activity finished. If canStart refuses, nothing happens and the user stays on this
            // screen.
            if (task.canStart(ffmpegCommand)) {
                Intent intent = new Intent(getApplicationContext(), VideoMakerActivity.class);
                intent.putExtra("VIDEO_OBJECT", ffmpegCommand);
                startActivity(intent);
                finish();
            }
        } else {
            if (type.equalsIgnoreCase("vflip")) {
                final String[] complexCommand = {"ffmpeg", "-y", "-i", AppConfig.videoPath, "-vf",
                        "vflip", "-c:a", "copy", "-preset", "ultrafast", outputPath};
                FFmpegTask task = new FFmpegTask(this);
                final FFmpegCommand ffmpegCommand = new FFmpegCommand();
                ffmpegCommand.setCommand(complexCommand);
                ffmpegCommand.setInputPath(AppConfig.videoPath);
                ffmpegCommand.setExtraPath("");
                ffmpegCommand.setOutputPath(outputPath);
                ffmpegCommand.setExtraText("");
                ffmpegCommand.setTitle("Video Flip");
                if(task.canStart(ffmpegCommand)){
                    Intent intent = new Intent(getApplicationContext(), VideoMakerActivity.class);
                    intent.putExtra("VIDEO_OBJECT", ffmpegCommand);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    private void showNameDialog(final String type) {
        nameDialog = new Dialog(this);
        nameDialog.setCancelable(true);
        nameDialog.getWindow().setGravity(Gravity.CENTER);
        nameDialog.setContentView(R.layout.dialog_name);
        final EditText editText = nameDialog.findViewById(R.id.edt_name);
        okText = nameDialog.findViewById(R.id.tv_ok);
        // Pre-fills the required prefix and moves the cursor to its end, so typing appends to
        // "Flip_".
        editText.setText("Flip_");
        Selection.setSelection(editText.getText(), editText.getText().length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keep the "Flip_" prefix in the file name
                if (!s.toString().startsWith("Flip_")) {
                    editText.setText("Flip_");
                    Selection.setSelection(editText.getText(), editText.getText().length());
                }
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = editText.getText().toString();
                File outputFolder = AppConfig.outputDir;
                // The folder is created before the output path is built inside it.
                if (!outputFolder.exists())
                    outputFolder.mkdirs();
                // Produces a 14-digit local-time stamp, used only when the user leaves the bare
                // prefix.
                timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
                // Typing "Flip_beach" gives outputDir/Flip_beach.mp4, while an untouched "Flip_"
                // gives Flip_ followed by the stamp and ".mp4". The match ignores case. A typed
                // name that already exists is overwritten because of -y.
                if (!fileName.equalsIgnoreCase("Flip_")) {
                    File outputFileName = new File(outputFolder, fileName + ".mp4");
                    Log.d("flip_name-->", "" + outputFileName.getAbsolutePath());
                    outputPath = "" + outputFileName.getAbsolutePath();
                } else {
                    File outputFileName = new File(outputFolder, "Flip_" + timestamp + ".mp4");
                    Log.d("flippath-->", "" + outputFileName.getAbsolutePath());
                    outputPath = "" + outputFileName.getAbsolutePath();
                }
                // outputPath is set just above, so runFlip sees the new value. runFlip may finish
                // the activity before this dialog is dismissed.
                runFlip(type);
                nameDialog.dismiss();
            }
        });
        nameDialog.show();
        nameDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    private void showAlertDialog(String msg) {
        confirmDialog = new Dialog(this);
        confirmDialog.setCancelable(true);
        confirmDialog.getWindow().setGravity(Gravity.CENTER);
        confirmDialog.setContentView(R.layout.dialog_alert);
        dialogText = confirmDialog.findViewById(R.id.tv_text);
        okText = confirmDialog.findViewById(R.id.tv_ok);
        dialogText.setText(msg);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
        confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    private void loadBannerAd() {
        // Builds a 50dp-high banner using the ad unit string from resources and adds it to
        // banner_container before loading it.
        bannerAd = new AdView(FlipActivity.this, getResources().getString(R.string.FB_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flip);
        setupViews();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the activity is torn down. The null check covers the case
        // where onCreate never reached loadBannerAd.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}
