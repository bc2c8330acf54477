/*
 * Lets the user rotate the video at AppData.videoPath by 90, 180 or 270 degrees with ffmpeg, or
 * pick 360 to preview it unchanged, with a banner ad shown at the bottom. A tap on an angle checks
 * the file extension, then asks for confirmation, then asks for an output name, and only then
 * builds and submits the command. Confirmation, alert and name dialogs share the tv_ok and tv_text
 * fields and the dialog field, each dialog rebinding them when it opens. The output path is
 * written by the name dialog before processRotate reads it, so that order must hold.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.text.SimpleDateFormat;

import photo.video.multiple.video.merge.editor.mixer.App;
import photo.video.multiple.video.merge.editor.mixer.Common.AppData;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;

/**
 * Screen-level listener: onClick routes the back arrow, the panel toggle and the four angle
 * buttons.
 */
public class RotateActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back, tv_rotate, tv_90, tv_180, tv_270, tv_360;
    private VideoView video_rotate;
    private TextView tv_header, tv_text, tv_ok, tv_cancel;
    private LinearLayout ll_rotate;
    private Dialog dialog, dialog_name;
    /**
     * Captured at construction, so it is the activity itself; used for the preview Intent.
     */
    private Context context = this;
    private String timestamp = "";
    private LottieAnimationView lottie;
    /**
     * output holds the absolute .mp4 path chosen in the name dialog; str_extension is recomputed
     * on every angle tap.
     */
    private String output = "", str_extension = "";
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Must run after setContentView, since every view is looked up from the inflated layout.
     */
    private void initView() {
        tv_header = findViewById(R.id.tv_header);
        tv_header.setVisibility(View.VISIBLE);
        tv_header.setText("Video Rotate");

        img_back = findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);

        ll_rotate = findViewById(R.id.ll_rotate);
        tv_rotate = findViewById(R.id.tv_rotate);
        tv_90 = findViewById(R.id.tv_90);
        tv_180 = findViewById(R.id.tv_180);
        tv_270 = findViewById(R.id.tv_270);
        tv_360 = findViewById(R.id.tv_360);

        video_rotate = findViewById(R.id.video_rotate);
        Log.d("videopath_rotate-->", "" + AppData.videoPath);
        video_rotate.setVideoPath(AppData.videoPath);
        video_rotate.start();
        // Restarting in the completion callback makes the preview loop for as long as the screen
        // is open.
        video_rotate.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                video_rotate.start();
            }
        });

        tv_rotate.setOnClickListener(this);
        tv_90.setOnClickListener(this);
        tv_180.setOnClickListener(this);
        tv_270.setOnClickListener(this);
        tv_360.setOnClickListener(this);
    }

    /**
     * Converts the screen width from pixels to density-independent units, the unit the adaptive
     * banner API expects.
     */
    private AdSize computeAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: 1080 px at density 2.625 gives 411 after the int cast drops the fraction.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Needs adView to exist already, so it is only called from initAds after the view is created
     * and attached.
     */
    private void loadAd() {

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        final AdRequest adRequest = requestBuilder.build();

        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);

        // initAds runs first and looks up ad_view_container, which needs setContentView above to
        // have run.
        initAds();
        initView();
    }

    /**
     * angle is the label text and is passed unchanged through showNameDialog to processRotate;
     * Cancel or a tap outside ends the flow with nothing written.
     */
    private void showRotationDialog(String angle) {

        dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_delete);

        tv_text = dialog.findViewById(R.id.tv_text);
        lottie = dialog.findViewById(R.id.lottie);
        tv_ok = dialog.findViewById(R.id.tv_ok);
        tv_cancel = dialog.findViewById(R.id.tv_cancel);

        // Loads the Lottie animation by asset name into the reused dialog layout.
        lottie.setAnimation("name.json");

        tv_text.setText("Are you sure want to convert video " + angle + " degree?");

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The name dialog is opened before this one is dismissed; both are separate Dialog
                // instances, so the order only affects which window is on top briefly.
                showNameDialog(angle);
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Sets output from the typed name and then starts the rotation; nothing is processed until OK
     * is tapped.
     */
    private void showNameDialog(final String angle) {

        dialog_name = new Dialog(this);
        dialog_name.setCancelable(true);
        dialog_name.getWindow().setGravity(Gravity.CENTER);
        dialog_name.setContentView(R.layout.dialog_name);

        final EditText edt_name = dialog_name.findViewById(R.id.edt_name);
        tv_ok = dialog_name.findViewById(R.id.tv_ok);

        edt_name.setText("Rotate_");
        // Places the cursor after the prefix so typing appends to it.
        Selection.setSelection(edt_name.getText(), edt_name.getText().length());

        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Restores the prefix if the user deletes any part of it. The setText call fires
                // this watcher again, but the new text starts with the prefix, so it stops after
                // one pass.
                if (!editable.toString().startsWith("Rotate_")) {
                    edt_name.setText("Rotate_");
                    Selection.setSelection(edt_name.getText(), edt_name.getText().length());
                }
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String str_name = edt_name.getText().toString();
                File dir = AppData.rotateFolder;
                // Creates the rotate folder and any missing parents before a path inside it is
                // handed to ffmpeg.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Formatted as a 14-digit yyyyMMddHHmmss string, used only when no custom name is
                // given.
                timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
                // Example: "Rotate_clip" becomes Rotate_clip.mp4; text equal to the bare prefix,
                // in any letter case, becomes Rotate_ followed by the timestamp.
                if (!str_name.equalsIgnoreCase("Rotate_")) {
                    File file = new File(dir, str_name + ".mp4");
                    Log.d("rotate_name-->", "" + file.getAbsolutePath());
                    output = file.getAbsolutePath();
                } else {
                    File file = new File(dir, "Rotate_" + timestamp + ".mp4");
                    Log.d("rotatepath-->", "" + file.getAbsolutePath());
                    output = file.getAbsolutePath();
                }

                processRotate(angle);
                dialog_name.dismiss();
            }
        });

        dialog_name.show();
        dialog_name.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);

    }

    /**
     * angle must be "90", "180", "270" or "360". Any other value reaches the last branch with an
     * empty transpose value.
     */
    private void processRotate(String angle) {
        Log.d("inputpath-->", "" + AppData.videoPath);

        // 360 is a full turn, so no ffmpeg job runs: the source path is reused as the preview and
        // the output path set in the name dialog is not used.
        if (angle.equalsIgnoreCase("360")) {
            AppData.previewPath = AppData.videoPath;
            Log.d("final_rotatepath-->", "" + AppData.previewPath);

            Intent intent = new Intent(context, VideoPreviewActivity.class);
            startActivity(intent);
            App.showInterstitialAd(RotateActivity.this);

        } else if (angle.equalsIgnoreCase("180")) {

            // ffmpeg transpose=2 turns 90 degrees counterclockwise; applying it twice in one
            // filter chain gives 180. -y lets ffmpeg overwrite an existing file with the same
            // name.
            String[] command = new String[]{"ffmpeg", "-y", "-i", AppData.videoPath, "-vf", "transpose=" + 2 + "," + "transpose=" + 2, output};

            FFmpegTask ffTask = new FFmpegTask(RotateActivity.this);

            FFmpegCommand oCommand = new FFmpegCommand();
            oCommand.setCommand(command);
            oCommand.setInputPath(AppData.videoPath);
            oCommand.setExtraInputPath("");
            oCommand.setOutputPath(output);
            oCommand.setExtraOutputPath("");
            oCommand.setTitle("Video Rotate");

            // On a successful submit the command object is passed to VideoMakerActivity as an
            // extra; on failure the method returns early, skipping finish so the user stays on
            // this screen.
            if (ffTask.submit(oCommand)) {
                Intent intent = new Intent(getApplicationContext(), VideoMakerActivity.class);
                intent.putExtra("VIDEO_OBJECT", oCommand);
                startActivity(intent);
            } else {
                return;
            }
        } else {
            String transpose = "";
            // ffmpeg transpose=1 is 90 degrees clockwise, and transpose=2 is 90 counterclockwise,
            // which equals 270 clockwise.
            if (angle.equalsIgnoreCase("90")) {
                transpose = "1";
            }
            if (angle.equalsIgnoreCase("270")) {
                transpose = "2";
            }

            String[] command = new String[]{"ffmpeg", "-y", "-i", AppData.videoPath, "-vf", "transpose=" + transpose, output};

            FFmpegTask ffTask = new FFmpegTask(RotateActivity.this);

            FFmpegCommand oCommand = new FFmpegCommand();
            oCommand.setCommand(command);
            oCommand.setInputPath(AppData.videoPath);
            oCommand.setExtraInputPath("");
            oCommand.setOutputPath(output);
            oCommand.setExtraOutputPath("");
            oCommand.setTitle("Video Rotate");

            if (ffTask.submit(oCommand)) {
                Intent intent = new Intent(getApplicationContext(), VideoMakerActivity.class);
                intent.putExtra("VIDEO_OBJECT", oCommand);
                startActivity(intent);
            } else {
                return;
            }
        }
        // Reached after the preview is opened or after either ffmpeg job is submitted, so this
        // screen leaves the back stack.
        finish();
    }

    /**
     * Shown instead of the rotation flow for unsupported inputs; it overwrites the shared dialog,
     * tv_text and tv_ok fields.
     */
    private void showAlertDialog(String message) {

        dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_alert);

        tv_text = dialog.findViewById(R.id.tv_text);
        tv_ok = dialog.findViewById(R.id.tv_ok);

        tv_text.setText(message);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    private void initAds() {
        // The completion callback is empty, so loading the banner below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        // The ad unit id comes from string resources; the view is created in code and added to the
        // container rather than inflated.
        adView.setAdUnitId(getString(R.string.google_banner_id));
        adContainer.addView(adView);
        loadAd();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_rotate:
                // Toggles the angle panel between VISIBLE and INVISIBLE, so it keeps its layout
                // space while hidden.
                if (ll_rotate.getVisibility() == View.INVISIBLE) {
                    ll_rotate.setVisibility(View.VISIBLE);
                } else {
                    ll_rotate.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_90:
                // Takes the text after the last dot. With no dot, lastIndexOf returns -1 and the
                // whole path is used, which matches neither blocked extension.
                str_extension = AppData.videoPath.substring(AppData.videoPath.lastIndexOf(".") + 1);
                Log.d("str_extension-->", "" + str_extension);
                // webm and vob inputs, in any letter case, get the failure alert and never reach
                // the rotation dialogs; the same check repeats for each angle below.
                if (str_extension.equalsIgnoreCase("webm") || str_extension.equalsIgnoreCase("vob")) {
                    showAlertDialog(getString(R.string.txt_fail_video));
                } else {
                    showRotationDialog("90");
                }
                break;
            case R.id.tv_180:
                str_extension = AppData.videoPath.substring(AppData.videoPath.lastIndexOf(".") + 1);
                Log.d("str_extension-->", "" + str_extension);
                if (str_extension.equalsIgnoreCase("webm") || str_extension.equalsIgnoreCase("vob")) {
                    showAlertDialog(getString(R.string.txt_fail_video));
                } else {
                    showRotationDialog("180");
                }
                break;
            case R.id.tv_270:
                str_extension = AppData.videoPath.substring(AppData.videoPath.lastIndexOf(".") + 1);
                Log.d("str_extension-->", "" + str_extension);
                if (str_extension.equalsIgnoreCase("webm") || str_extension.equalsIgnoreCase("vob")) {
                    showAlertDialog(getString(R.string.txt_fail_video));
                } else {
                    showRotationDialog("270");
                }
                break;
            case R.id.tv_360:
                str_extension = AppData.videoPath.substring(AppData.videoPath.lastIndexOf(".") + 1);
                Log.d("str_extension-->", "" + str_extension);
                if (str_extension.equalsIgnoreCase("webm") || str_extension.equalsIgnoreCase("vob")) {
                    showAlertDialog(getString(R.string.txt_fail_video));
                } else {
                    showRotationDialog("360");
                }
                break;
        }
    }
}
