/*
 * Lists the device's videos grouped by media-store folder and routes the picked one to an editing
 * tool. VideoFoldersTask queries the external video store off the UI thread, builds the folder
 * list (with an "All" entry first), and hands it to FolderAdapter2. Tapping a folder calls
 * openFolder, which uses FolderImagesTask to copy that folder's paths into imagepathlist for
 * ImageAdapter. Tapping a video calls onImageSelected, which stores the path in
 * AppConfig.videoPath and branches on AppConfig.toolType. Each task shows the loading dialog in
 * onPreExecute and dismisses it in onPostExecute, so the two grids swap visibility rather than
 * reloading.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import photo.video.multiple.video.merge.editor.mixer.App;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Common.ConnectionChecker;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;
import photo.video.multiple.video.merge.editor.mixer.adapter.FolderAdapter2;
import photo.video.multiple.video.merge.editor.mixer.adapter.ImageAdapter;
import photo.video.multiple.video.merge.editor.mixer.model.ImageFolder;
import photo.video.multiple.video.merge.editor.mixer.trimmer.VideoCutter;
import photo.video.multiple.video.merge.editor.mixer.trimmer.VideoTrimmer;

public class VideoPickerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds this activity. It is used for intents, layout managers and the FFmpeg task.
     */
    private Context context=this;

    /**
     * Distinct bucket names in the order first met during the query. They are only logged.
     */
    ArrayList<String> folnames = new ArrayList<>();
    /**
     * Paths of the currently open folder. Adapter positions from ImageAdapter index into this list
     * in onImageSelected. openFolder replaces it before FolderImagesTask appends to it.
     */
    ArrayList<String> imagepathlist = new ArrayList<String>();
    ArrayList<String> imagepathlist1 = new ArrayList<String>();
    ArrayList<Long> videoID = new ArrayList<Long>();
    /**
     * Maps each bucket name to its video paths in query order, which is newest DATE_TAKEN first.
     * The background task fills it.
     */
    HashMap<String, ArrayList<String>> singleimagfoldemap = new HashMap<>();
    RecyclerView folderrecyclerview;
    RecyclerView imagerecyclerview;

    private TextView headertext;
    private ImageView backimg;

    public FolderAdapter2 folderAdapter;
    ImageAdapter imageAdapter;
    ImageFolder singleimagefolder;
    /**
     * Folder entries given to FolderAdapter2. When any video exists, index 0 is the "All" entry.
     * FolderImagesTask reads this same list by adapter position, so the two must stay in step.
     */
    private ArrayList<ImageFolder> imagefoldes = new ArrayList<>();
    /**
     * Concatenation of every folder's paths, backing the "All" entry.
     */
    ArrayList<String> allimages = new ArrayList<>();
    public ProgressDialog adDialog;

    /**
     * showProgress replaces loadingDialog on each call, and each task's onPostExecute dismisses
     * whichever dialog was created last.
     */
    public Dialog nameDialog, alertDialog, loadingDialog;
    private TextView txt_ok, txt_message;
    private File cutvideofolder;
    private LottieAnimationView lottieAnimationView;


    /**
     * A yyyyMMddHHmmss string that names the default mute output file.
     */
    private String timeStamp = "";
    private String mutePath = "";

    private NativeBannerAd nativeBannerAd;

    /**
     * Both grids use two columns. Only one is visible at a time, toggled by openFolder,
     * onBackPressed and VideoFoldersTask.onPostExecute.
     */
    private void initViews() {
        headertext = findViewById(R.id.tv_header);
        headertext.setVisibility(View.VISIBLE);
        headertext.setText("Select Video");

        backimg = findViewById(R.id.img_back);
        backimg.setVisibility(View.VISIBLE);
        backimg.setOnClickListener(this);

        folderrecyclerview = findViewById(R.id.rv_folder);
        folderrecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
        folderrecyclerview.setItemAnimator(new DefaultItemAnimator());

        imagerecyclerview = findViewById(R.id.rv_images);
        imagerecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
        imagerecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Fresh collections are created before the task starts, so a repeated load does not append to
     * earlier results. The task writes into these fields from its background thread.
     */
    private void loadFolders() {
        singleimagfoldemap = new HashMap<String, ArrayList<String>>();
        folnames = new ArrayList<>();
        imagefoldes = new ArrayList<ImageFolder>();
        allimages = new ArrayList<>();
        new VideoFoldersTask().execute();
    }

    /**
     * METADATA_KEY_HAS_AUDIO yields "yes" when an audio track is present. A null or any other
     * value counts as no audio.
     */
    private boolean hasAudio(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasAudio != null && hasAudio.equals("yes");
    }

    private void muteVideo(String destVideoPath) {
        // In these FFmpeg arguments, -y overwrites an existing output, -c copy copies streams
        // without re-encoding, and -an drops the audio. The input comes from AppConfig.videoPath,
        // which onImageSelected sets before this runs.
        String[] complexCommand = {"ffmpeg", "-y", "-i", AppConfig.videoPath, "-c", "copy", "-an", destVideoPath};
        FFmpegTask task = new FFmpegTask(context);
        FFmpegCommand command = new FFmpegCommand();
        command.setCommand(complexCommand);
        command.setInputPath(AppConfig.videoPath);
        command.setExtraInputPath("");
        command.setOutputPath(destVideoPath);
        command.setAudioPath("");
        command.setProcessTitle("Video Mute");
        // The command object travels to VideoMakerActivity as the "VIDEO_OBJECT" extra. The picker
        // closes only when startProcess reports success.
        if (task.startProcess(command)) {
            Intent intent = new Intent(getApplicationContext(), VideoMakerActivity.class);
            intent.putExtra("VIDEO_OBJECT", command);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The name field is prefilled with "Mute_" and the cursor is placed at its end, so typing
     * appends to the prefix.
     */
    private void showMuteNameDialog() {
        nameDialog = new Dialog(this);
        nameDialog.setCancelable(true);
        nameDialog.getWindow().setGravity(Gravity.CENTER);
        nameDialog.setContentView(R.layout.dialog_name);
        final EditText edtname = nameDialog.findViewById(R.id.edt_name);
        txt_ok = nameDialog.findViewById(R.id.tv_ok);
        edtname.setText("Mute_");
        Selection.setSelection(edtname.getText(), edtname.getText().length());
        edtname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keep the "Mute_" prefix in front of the typed name
                if (!s.toString().startsWith("Mute_")) {
                    // Any edit that breaks the prefix wipes the whole text. For example, deleting
                    // the underscore gives "Mute", which resets to "Mute_". The setText call fires
                    // the watcher again, but the new text passes the check, so the loop stops.
                    edtname.setText("Mute_");
                    Selection.setSelection(edtname.getText(), edtname.getText().length());

                }
            }
        });

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strname = edtname.getText().toString();
                File dir = AppConfig.outputFolder;
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The timestamp is computed on every OK press, even when a typed name makes it
                // unnecessary.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                timeStamp = df.format(System.currentTimeMillis());

                // If nothing was typed after the prefix (compared case-insensitively, so "mute_"
                // counts too), the file becomes "Mute_" plus the 14-digit timestamp plus ".mp4".
                // Otherwise the typed text plus ".mp4" is used, e.g. "Mute_clip" becomes
                // Mute_clip.mp4 in AppConfig.outputFolder. Because of -y, an existing file with
                // that name is overwritten.
                if (!strname.equalsIgnoreCase("Mute_")) {
                    File mutefile = new File(dir, strname + ".mp4");
                    Log.d("mute_name-->", mutefile.getAbsolutePath() + "");
                    mutePath = mutefile.getAbsolutePath();
                    muteVideo(mutePath);
                    nameDialog.dismiss();
                } else {
                    File mutefile = new File(dir, "Mute_" + timeStamp + ".mp4");
                    Log.d("mutepath-->", mutefile.getAbsolutePath() + "");
                    mutePath = mutefile.getAbsolutePath();
                    muteVideo(mutePath);
                    nameDialog.dismiss();
                }
            }
        });
        nameDialog.show();
        nameDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * The dialog cannot be cancelled, so only a task's onPostExecute closes it. Each call also
     * repoints the shared txt_message field at this dialog's text view.
     */
    private void showProgress(String text) {
        loadingDialog = new Dialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setContentView(R.layout.dialog_progress);
        txt_message = loadingDialog.findViewById(R.id.tv_text);
        lottieAnimationView = loadingDialog.findViewById(R.id.lottie);
        lottieAnimationView.setAnimation("loader.json");
        lottieAnimationView.playAnimation();
        txt_message.setMaxEms(100);

        txt_message.setText(text);
        loadingDialog.show();
        loadingDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * A cancelable dialog whose OK button only dismisses it. txt_message and txt_ok are repointed
     * at this dialog's views.
     */
    public void showAlert(String message) {
        alertDialog = new Dialog(this);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setContentView(R.layout.dialog_alert);
        txt_message = alertDialog.findViewById(R.id.tv_text);
        txt_ok = alertDialog.findViewById(R.id.tv_ok);
        txt_message.setText(message);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Views must exist before loadFolders starts, because the task's onPostExecute sets adapters
     * on them. adDialog is shown only by tool "10".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);
        adDialog = new ProgressDialog(this);
        adDialog.setMessage("Show Ads...");
        loadBannerAd();
        initViews();
        loadFolders();
    }

    /**
     * Grabs a frame with getFrameAtTime and reads the bitmap's size. Any string other than "width"
     * returns the height. Failures while opening, reading, or on a null frame (a RuntimeException)
     * are logged and return 0. Only an IOException from closing the stream reaches the caller.
     */
    public int getVideoDimension(File file, String width_height) throws IOException {
        FileInputStream inputStream = null;
        int dimen = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            inputStream = new FileInputStream(file.getAbsolutePath());
            retriever.setDataSource(inputStream.getFD());
            Bitmap bmp = retriever.getFrameAtTime();
            if (width_height.equals("width"))
                dimen = bmp.getWidth();
            else
                dimen = bmp.getHeight();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                retriever.release();
            }
            if (inputStream != null)
                inputStream.close();
        }

        return dimen;
    }


    /**
     * Swaps to the video grid and shows the folder name in the header, or "0" when it is null.
     * imagepathlist is replaced before the task so it holds only this folder's paths.
     */
    public void openFolder(int adapterPosition, ArrayList<ImageFolder> imagefolderList) {
        folderrecyclerview.setVisibility(View.GONE);
        imagerecyclerview.setVisibility(View.VISIBLE);
        if (imagefolderList.get(adapterPosition).getFolderName() != null) {
            headertext.setText(imagefolderList.get(adapterPosition).getFolderName());
        } else {
            headertext.setText("0");
        }

        imagepathlist = new ArrayList<>();
        new FolderImagesTask(adapterPosition).execute();
    }

    // Opens the tool chosen in AppConfig.toolType for the picked video
    public void onImageSelected(int adapterPosition, ArrayList<String> videolist) {
        // The path comes from imagepathlist, which FolderImagesTask filled for the open folder.
        Log.d("Selected_imagepath-->", imagepathlist.get(adapterPosition) + "");
        AppConfig.videoPath = imagepathlist.get(adapterPosition);
        // Branches that run to the end reach finish() and close the picker. Tool "6", tool "7"
        // without audio, tool "10" when online, and unknown tool types return early and keep the
        // picker open.
        if (AppConfig.toolType.equalsIgnoreCase("1")) {
            Intent intent = new Intent(context, WatermarkActivity.class);
            startActivity(intent);
        } else if (AppConfig.toolType.equalsIgnoreCase("2")) {
            Uri uri = Uri.fromFile(new File(AppConfig.videoPath));
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            timeStamp = df.format(System.currentTimeMillis());
            VideoTrimmer.from(uri.toString()).start(this);
        } else if (AppConfig.toolType.equalsIgnoreCase("3")) {
            // Tool "3" stores the frame size for the cutter. Failures leave 0 in
            // AppConfig.videoWidth and videoHeight.
            try {
                AppConfig.videoWidth = getVideoDimension(new File(AppConfig.videoPath), "width");
                AppConfig.videoHeight = getVideoDimension(new File(AppConfig.videoPath), "height");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("width*****", AppConfig.videoWidth + "");
            Log.d("height*****", AppConfig.videoHeight + "");

            // Cut output goes to AppConfig.outputFolder, which is created here if missing.
            cutvideofolder = AppConfig.outputFolder;
            if (!cutvideofolder.exists()) {
                cutvideofolder.mkdirs();
            }
            Log.d("videocutpath-->", cutvideofolder.getAbsolutePath() + "");

            VideoCutter.VideoCutTask task = VideoCutter.from(String.valueOf(Uri.fromFile(new File(AppConfig.videoPath))));
            task.setOutputFolder(cutvideofolder.getAbsolutePath());
            task.start(this);
        } else if (AppConfig.toolType.equalsIgnoreCase("4")) {
            Intent intent = new Intent(context, FastSlowMotionActivity.class);
            startActivity(intent);
        } else if (AppConfig.toolType.equalsIgnoreCase("5")) {
            // Tool "5" clears any ratio and size left from an earlier crop before opening the crop
            // screen.
            AppConfig.cropRatio = "";
            AppConfig.videoWidth = 0;
            AppConfig.videoHeight = 0;
            Intent intent = new Intent(context, VideoCropActivity.class);
            startActivity(intent);
            App.showInterstitialAd(VideoPickerActivity.this);
        } else if (AppConfig.toolType.equalsIgnoreCase("6")) {
            // Tool "6" mutes only a video that has an audio track. The extension is the text after
            // the last dot, e.g. "/a/b.clip.webm" gives "webm", and webm or vob are refused with
            // an alert. It returns so the picker stays open behind the dialog; muteVideo finishes
            // it on success.
            if (hasAudio(AppConfig.videoPath)) {
                String str_extension = AppConfig.videoPath.substring(AppConfig.videoPath.lastIndexOf(".") + 1);
                Log.d("str_extension-->", str_extension + "");
                if (str_extension.equalsIgnoreCase("webm") || str_extension.equalsIgnoreCase("vob")) {
                    showAlert(getString(R.string.txt_fail_video));
                } else {
                    showMuteNameDialog();

                }

            } else {
                showAlert("video is Already mute");
            }
            return;

        } else if (AppConfig.toolType.equalsIgnoreCase("7")) {
            Log.d("IsAudio-->", hasAudio(AppConfig.videoPath) + "");
            AppConfig.selectedAudio = null;
            // A MINI_KIND thumbnail is stored for the next screen, and any previously selected
            // audio is cleared.
            AppConfig.videoThumbnail = ThumbnailUtils.createVideoThumbnail(AppConfig.videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (hasAudio(AppConfig.videoPath)) {
                Uri uri = Uri.fromFile(new File(AppConfig.videoPath));
                VideoTrimmer.from(String.valueOf(uri)).start(this);
            } else {
                showAlert("No Audio Found");
                return;
            }
        } else if (AppConfig.toolType.equalsIgnoreCase("8")) {
            Intent intent = new Intent(context, VideoConvertActivity.class);
            startActivity(intent);
            App.showInterstitialAd(VideoPickerActivity.this);
        } else if (AppConfig.toolType.equalsIgnoreCase("9")) {
            Intent intent = new Intent(context, RotateActivity.class);
            startActivity(intent);
        } else if (AppConfig.toolType.equalsIgnoreCase("10")) {

            // When online, the loading-ads dialog shows for 1500 ms, then FlipActivity opens, the
            // picker finishes and an interstitial is shown. The return skips the immediate finish
            // below. When offline, FlipActivity opens and the picker finishes at once.
            if (ConnectionChecker.isConnected(getApplicationContext())) {
                adDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, FlipActivity.class);
                        startActivity(intent);
                        finish();
                        App.showInterstitialAd(VideoPickerActivity.this);
                        adDialog.dismiss();

                    }
                }, 1500);
                return;

            } else {
                Intent intent = new Intent(context, FlipActivity.class);
                startActivity(intent);

            }

        } else {
            return;
        }

        // Reached only by branches that did not return.
        finish();
    }

    /**
     * From the video grid this goes back to the folder grid without querying again. From the
     * folder grid it closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (imagerecyclerview.getVisibility() == View.VISIBLE) {
            headertext.setText("Select Video");
            imagerecyclerview.setVisibility(View.GONE);
            folderrecyclerview.setVisibility(View.VISIBLE);
        } else if (folderrecyclerview.getVisibility() == View.VISIBLE) {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    /**
     * When an ad loads, its rendered view (HEIGHT_100 type) is appended to the banner container.
     * Load errors are ignored, leaving the container empty.
     */
    private void loadBannerAd() {
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.FB_Small_Native));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                View adView = NativeBannerAdView.render(VideoPickerActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = findViewById(R.id.native_banner_ad_container);
                nativeAdContainer.addView(adView);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

    }

    /**
     * Runs the media-store query off the UI thread and builds imagefoldes, which onPostExecute
     * hands to the folder grid.
     */
    public class VideoFoldersTask extends AsyncTask<Void, Void, Void> {
        String foldername = "";
        ArrayList<String> imagepathsaddedinfolder = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Load videos...");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Only the date, id, file path and bucket name columns are requested. Rows are sorted
            // with the newest DATE_TAKEN first.
            String[] projection = new String[]{
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,

            };
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            Cursor cursor = getContentResolver().query(uri, projection, null,
                    null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

            // Column indexes are looked up once, outside the row loop. The DATA index is looked up
            // per row inside the loop.
            int column_index_fn = cursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int column_index_id = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            if (cursor.moveToFirst()) {

                do {

                    String bucketName = cursor.getString(column_index_fn);

                    String id = cursor.getString(column_index_id);

                    if (!folnames.contains(bucketName)) {
                        folnames.add(bucketName);
                    }

                    // Each row is grouped by bucket. For example, rows Camera p1, Download p2,
                    // Camera p3 give Camera:[p1,p3] and Download:[p2]. The put re-stores the list,
                    // which always has at least the path just added.
                    ArrayList<String> singleimageslist = singleimagfoldemap.get(bucketName);
                    if (singleimageslist == null)
                        singleimageslist = new ArrayList<String>();

                    singleimageslist.add(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA)));

                    if (singleimageslist.size() > 0) {
                        singleimagfoldemap.put(bucketName, singleimageslist);
                    }


                } while (cursor.moveToNext());

            }
            cursor.close();
            Log.d("allVideoFolder-->", folnames.toString() + "");
            Log.d("VideoFolderImages-->", singleimagfoldemap.toString() + "");
            // HashMap iteration order is unspecified, so the folders after "All" are in no
            // particular order.
            Set set = singleimagfoldemap.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                foldername = (String) entry.getKey();
                imagepathsaddedinfolder = (ArrayList<String>) entry.getValue();
                Log.d("Key = ", foldername + "");
                Log.d("Values = ", imagepathsaddedinfolder + "--");

                // imagepathlist1 is recreated empty for every bucket.
                imagepathlist1 = new ArrayList<>();
                if (imagepathsaddedinfolder.size() > 0) {
                    singleimagefolder = new ImageFolder();
                    if (foldername == null && foldername == "0" && imagepathlist1.size() <= 0) {
                        singleimagefolder.setFolderName("0");

                    } else {
                        singleimagefolder.setFolderName(foldername);
                        singleimagefolder.setImagePaths(imagepathsaddedinfolder);
                    }
                    imagefoldes.add(singleimagefolder);
                }

            }
            // The "All" list is built folder by folder, so it is grouped by folder rather than in
            // one overall date order.
            for (int i = 0; i < imagefoldes.size(); i++) {
                allimages.addAll(imagefoldes.get(i).getImagePaths());
            }
            // "All" is inserted at index 0 only when at least one video was found. With none, the
            // folder grid gets an empty list.
            if (allimages.size() > 0) {
                singleimagefolder = new ImageFolder();
                singleimagefolder.setFolderName("All");
                singleimagefolder.setImagePaths(allimages);
                imagefoldes.add(0, singleimagefolder);
            }

            Log.d("all_images-->", allimages.size() + "");
            Log.d("folders-->", imagefoldes.size() + "");
            return null;
        }

        /**
         * Runs on the UI thread after the query and closes the dialog opened in onPreExecute. It
         * then shows the folder grid with a new adapter.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();
            folderrecyclerview.setVisibility(View.VISIBLE);
            imagerecyclerview.setVisibility(View.GONE);
            folderAdapter = new FolderAdapter2(VideoPickerActivity.this, imagefoldes);
            folderrecyclerview.setAdapter(folderAdapter);
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the paths of the folder at the given position. That position must come from the same
     * imagefoldes list that backs FolderAdapter2.
     */
    public class FolderImagesTask extends AsyncTask<Void, Void, String> {
        int adapterPosition;

        public FolderImagesTask(int adapterPosition) {
            this.adapterPosition = adapterPosition;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Appends to imagepathlist, which openFolder has just replaced with an empty list.
            imagepathlist.addAll(imagefoldes.get(adapterPosition).getImagePaths());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("FolderImages-->", imagepathlist.toString() + "");
            Log.d("FolderImagesfinal-->", imagepathlist.size() + "");
            Log.d("FolderImagesfinal-->", videoID.size() + "");
            // A new ImageAdapter is created for each opened folder over the shared imagepathlist.
            // The loading dialog is dismissed only after the adapter is set.
            imageAdapter = new ImageAdapter(VideoPickerActivity.this, imagepathlist);
            imagerecyclerview.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();
            loadingDialog.dismiss();
        }

        /**
         * Shows the same loading dialog as the folder query, and onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Load videos...");
        }
    }
}
