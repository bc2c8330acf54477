/*
 * Runs a video watermark editor: the chosen video loops behind a sticker layer where the user adds
 * typed text, a picked date and stickers fetched from a web API, then names an output file. On
 * confirm, the sized editing layout is captured to a PNG and handed to an FFmpeg task that
 * overlays it on the video, after which the result opens in VideoMakerActivity. onCreate binds
 * views, then wires listeners and adapters. All editing panels share one screen and are switched
 * by visibility, so onClick, onBackPressed, the sticker callbacks and the network callbacks each
 * restore or hide the same set of layouts. Sticker categories are cached in fields and reused
 * until a load comes back empty.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.github.naz013.colorslider.ColorSlider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.tabs.TabLayout;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Common.ApiClient;
import photo.video.multiple.video.merge.editor.mixer.Common.ApiInterface;
import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Common.ConnectionChecker;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;
import photo.video.multiple.video.merge.editor.mixer.adapter.FontAdapter;
import photo.video.multiple.video.merge.editor.mixer.adapter.StickerAdapter;
import photo.video.multiple.video.merge.editor.mixer.model.Sticker.Stickercategory;
import photo.video.multiple.video.merge.editor.mixer.model.Sticker.VideoeditorstickersItem;
import photo.video.multiple.video.merge.editor.mixer.model.Sticker.VideostickersItem;
import photo.video.multiple.video.merge.editor.mixer.sticker.DeleteIconEvent;
import photo.video.multiple.video.merge.editor.mixer.sticker.DrawableSticker;
import photo.video.multiple.video.merge.editor.mixer.sticker.FlipIconEvent;
import photo.video.multiple.video.merge.editor.mixer.sticker.ResizeIconEvent;
import photo.video.multiple.video.merge.editor.mixer.sticker.StickerIcon;
import photo.video.multiple.video.merge.editor.mixer.sticker.StickerTouchListener;
import photo.video.multiple.video.merge.editor.mixer.sticker.StickerView;
import photo.video.multiple.video.merge.editor.mixer.sticker.TextSticker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity handles clicks on its own toolbar icons, font picks from FontAdapter and sticker
 * picks from StickerAdapter, so one instance acts as the listener for all three.
 */
public class WatermarkActivity extends AppCompatActivity implements View.OnClickListener, FontAdapter.FontListener, StickerAdapter.StickerListener {
    /**
     * Kept as a field so anonymous callbacks can pass the activity where a Context or Activity is
     * needed; hideKeyboard casts it back to Activity.
     */
    private Context context = this;
    CardView adCardView;
    LinearLayout adContainer;
    private ImageView backIcon, doneIcon, thumbnailView;
    private EditText textInput, nameInput;
    private LinearLayout headerLayout, bottomLayout;
    private ImageView textIcon, stickerIcon, fontIcon, colorIcon, sizeIcon, textDoneIcon, textCloseIcon, dateIcon;
    private TextView headerText, messageText, okButton;
    private IndicatorSeekBar sizeSeekBar;
    private RecyclerView fontRecycler, stickerRecycler;
    private AssetManager assets;
    private ColorSlider colorSlider, stickerColorSlider;
    private Dialog progressDialog, alertDialog, nameDialog;
    /**
     * Static, so it is shared by every instance; it is rebuilt on each API response and on each
     * tab selection, and it holds the stickers of the category currently shown.
     */
    public static ArrayList<VideostickersItem> stickerList = new ArrayList<>();
    /**
     * Static list of category titles, built in the same order as stickerCategoryItems, so index j
     * means the same category in both lists.
     */
    public static ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * Raw categories from the last API response; a non-empty list lets the sticker button reuse
     * the cache instead of calling the API again.
     */
    private List<VideoeditorstickersItem> stickerCategoryItems = new ArrayList<>();
    private LottieAnimationView progressAnimation;
    private RelativeLayout stickerLayout, textLayout, fontLayout, colorLayout, colorDetailLayout, sizeLayout, tabsLayout, imageLayout;
    private TabLayout tabLayout;
    TextSticker textSticker;
    StickerAdapter stickerAdapter;
    private VideoView videoView;
    private StickerView stickerView;
    String[] fontNames;
    /**
     * Last formatted date text used for a date sticker, in the "dd MMM yyyy" form built in the
     * date picker callback.
     */
    String dateText = "";
    /**
     * Set on each OK press in the name dialog and used as the file name suffix when the user keeps
     * only the default prefix.
     */
    String timestamp = "";
    FontAdapter fontAdapter;

    /**
     * Requests one small native ad; the card is made visible only inside the loaded callback, and
     * the failure listener does nothing, so a failed load never reveals the card.
     */
    @SuppressLint("MissingPermission")
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.google_native_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Views are looked up when the ad arrives rather than in initViews, so the ad
                // fields stay null until a load succeeds.
                adCardView = findViewById(R.id.cv_native_ad);
                adContainer = findViewById(R.id.native_ad_container);
                adCardView.setVisibility(View.VISIBLE);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateAdView(unifiedNativeAd, adView);
                // Clearing the container first means a later load replaces the old ad view instead
                // of stacking a second one.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of its current size; a 720 x 1280 view yields a 720
     * x 1280 bitmap at 4 bytes per pixel. The view must already be laid out, since a zero width or
     * height cannot make a bitmap.
     */
    public static Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The background is painted first and the view drawn over it; with no background the
        // capture starts from opaque white, not transparency.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Registers each asset view with the ad view, then fills it from the ad; any missing asset
     * hides its view. Icon uses GONE, so the space collapses, while every other view uses
     * INVISIBLE, so it keeps its space in the layout.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) adView.getBodyView().setVisibility(View.INVISIBLE);
        else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) adView.getIconView().setVisibility(View.GONE);
        else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) adView.getPriceView().setVisibility(View.INVISIBLE);
        else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) adView.getStoreView().setVisibility(View.INVISIBLE);
        else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) adView.getStarRatingView().setVisibility(View.INVISIBLE);
        else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Binding the ad comes after every asset view is registered and filled, so the ad view
        // tracks the populated views.
        adView.setNativeAd(nativeAd);
        VideoController videoController = nativeAd.getVideoController();
        // Callbacks are attached only for ads with video; the end callback just defers to the
        // default behaviour.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }


    /**
     * Opens the sticker picker and fetches every category in one request when the network is up;
     * without a network it only hides the tabs and shows the no-internet alert. The editor views
     * are hidden before the request, so the picker fills the screen while the progress dialog
     * shows.
     */
    private void loadStickers() {
        if (ConnectionChecker.isNetworkAvailable(context)) {
            tabsLayout.setVisibility(View.VISIBLE);
            headerText.setText("Add Sticker");
            backIcon.setVisibility(View.GONE);
            doneIcon.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            stickerView.setVisibility(View.GONE);
            colorDetailLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            // A new service proxy is created on every call from the shared Retrofit instance.
            ApiInterface apiInterface = ApiClient.retrofit.create(ApiInterface.class);
            showProgressDialog("loading stickers...");
            Call<Stickercategory> call = apiInterface.getAllStickerList();
            call.enqueue(new Callback<Stickercategory>() {
                @Override
                public void onResponse(Call<Stickercategory> call, Response<Stickercategory> response) {
                    // The progress dialog is dismissed before the body is checked, so it closes
                    // whether or not the response succeeds.
                    progressDialog.dismiss();
                    // All three lists are replaced, not cleared, so adapters still holding the old
                    // lists keep their old data until showStickers gives them the new ones.
                    stickerCategoryItems = new ArrayList<>();
                    categoryNames = new ArrayList<>();
                    stickerList = new ArrayList<>();
                    if (response.isSuccessful()) {
                        stickerCategoryItems = response.body().getVideoEditorApp().getVideoeditorstickers();
                        Log.d("Api_size>>>>>>>>>", "" + stickerCategoryItems.size());
                        for (int i = 0; i < stickerCategoryItems.size(); i++) {
                            categoryNames.add(stickerCategoryItems.get(i).getCategory());
                            // Only the first category's stickers are preloaded into stickerList;
                            // other categories are filled when their tab is selected.
                            if (i == 0) stickerList.addAll(stickerCategoryItems.get(0).getVideostickers());
                        }
                        Log.d("category_list>>>>>>>>>", "" + categoryNames.size());
                        // With zero categories setupTabs adds no tabs, and stickerCategoryItems
                        // stays empty, so the next sticker button press calls the API again.
                        setupTabs(categoryNames);
                    }
                }

                @Override
                public void onFailure(Call<Stickercategory> call, Throwable t) {
                    // A failed request hides the tabs, brings the editor back and shows the
                    // no-internet alert. An unsuccessful response only dismisses the progress
                    // dialog and leaves the tabs shown.
                    tabsLayout.setVisibility(View.GONE);
                    headerText.setText("Edit Video");
                    backIcon.setVisibility(View.VISIBLE);
                    doneIcon.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                    stickerView.setVisibility(View.VISIBLE);
                    videoView.start();
                    showAlertDialog(getString(R.string.text_no_internet));
                    progressDialog.dismiss();
                }
            });
        } else {
            // Without a network no request is made and no cached stickers are shown.
            tabsLayout.setVisibility(View.GONE);
            showAlertDialog(getString(R.string.text_no_internet));
        }
    }

    /**
     * Builds the file name dialog; its OK button captures the edit layer, saves it as a PNG,
     * builds the FFmpeg overlay command and starts the task.
     */
    private void showNameDialog() {
        nameDialog = new Dialog(WatermarkActivity.this);
        nameDialog.setCancelable(true);
        nameDialog.getWindow().setGravity(Gravity.CENTER);
        nameDialog.setContentView(R.layout.dialog_name);
        nameInput = nameDialog.findViewById(R.id.edt_name);
        okButton = nameDialog.findViewById(R.id.tv_ok);
        // The field starts with the fixed prefix and the cursor is placed after it, so the user
        // types straight after "Watermark_".
        nameInput.setText("Watermark_");
        Selection.setSelection(nameInput.getText(), nameInput.getText().length());
        // keeps the "Watermark_" prefix in front of the file name
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Resetting the text inside afterTextChanged fires the watcher again, but the new
                // text starts with the prefix, so the second pass makes no change and the loop
                // stops.
                if (!s.toString().startsWith("Watermark_")) {
                    nameInput.setText("Watermark_");
                    Selection.setSelection(nameInput.getText(), nameInput.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is used as typed; only the check below decides between a user-typed
                // name and a timestamped default.
                String str_name = nameInput.getText().toString();
                File outputDir = AppConfig.watermarkDir;
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                // A pattern such as yyyyMMddHHmmss gives a 14-digit string that orders by time and
                // makes each default name unique to the second.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                timestamp = simpleDateFormat.format(System.currentTimeMillis());
                File file = null;

                // A name equal to the bare prefix, compared ignoring case, counts as unchanged and
                // gets the timestamp; any other text becomes the file name with ".mp4" appended.
                if (!str_name.equalsIgnoreCase("Watermark_")) {
                    file = new File(outputDir, str_name + ".mp4");
                    Log.d("watermark_name-->", "" + file.getAbsolutePath());
                } else {
                    file = new File(outputDir, "Watermark_" + timestamp + ".mp4");
                    Log.d("watermarkpath-->", "" + file.getAbsolutePath());
                }

                String saveWatermarkPath = file.getAbsolutePath();
                // The sticker view is locked before capture, so it stays locked after this press.
                stickerView.setLocked(true);

                // imageLayout was resized to the video thumbnail in setupEditor, so the captured
                // bitmap has the thumbnail's dimensions; scale2ref then stretches it to the real
                // video size.
                Bitmap bmp = captureView(imageLayout);
                AppConfig.watermarkBitmap = bmp;
                // saveBitmap returns the PNG path, or an empty string if writing fails; that path
                // becomes the second FFmpeg input.
                AppConfig.watermarkImagePath = saveBitmap(bmp);
                Log.d("save_watermark_path", "" + AppConfig.watermarkImagePath);

                // scales the watermark image to the video and draws it on top
                final String[] complexCommand = {"ffmpeg", "-y", "-i", AppConfig.videoPath, "-i", AppConfig.watermarkImagePath, "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]", "-map", "[v]", "-map", "0:a?", "-ac", "2", "-preset", "ultrafast", saveWatermarkPath};
                // The command object carries the input, image and output paths alongside the
                // argument array, and it is passed to the next activity as the VIDEO_OBJECT extra.
                FFmpegTask task = new FFmpegTask(context);
                FFmpegCommand command = new FFmpegCommand();
                command.setCommand(complexCommand);
                command.setInputPath(AppConfig.videoPath);
                command.setExtraPath("");
                command.setOutputPath(saveWatermarkPath);
                command.setImagePath(AppConfig.watermarkImagePath);
                command.setTitle("Video Watermark");
                // Navigation happens only when start returns true; in either case the name dialog
                // is dismissed, and on false the user stays in the editor.
                if (task.start(command)) {
                    Intent intent = new Intent(getApplicationContext(), VideoMakerActivity.class);
                    intent.putExtra("VIDEO_OBJECT", command);
                    startActivity(intent);
                    finish();
                }
                nameDialog.dismiss();
            }
        });
        nameDialog.show();
        nameDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Binds every view used by the editor and routes the toolbar and panel icons to onClick; it
     * must run before setupEditor, which uses these fields.
     */
    private void initViews() {
        headerText = findViewById(R.id.tv_header);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Edit Video");
        backIcon = findViewById(R.id.img_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        doneIcon = findViewById(R.id.img_done);
        doneIcon.setVisibility(View.VISIBLE);
        doneIcon.setOnClickListener(this);
        videoView = findViewById(R.id.videoview);
        Log.d("videopath***", "" + AppConfig.videoPath);
        thumbnailView = findViewById(R.id.img_thumbnail);
        headerLayout = findViewById(R.id.ll_header);
        bottomLayout = findViewById(R.id.ll_btm);
        textIcon = findViewById(R.id.img_text);
        stickerIcon = findViewById(R.id.img_sticker);
        dateIcon = findViewById(R.id.img_date);
        textLayout = findViewById(R.id.rl_addtext);
        textDoneIcon = findViewById(R.id.img_text_done);
        textCloseIcon = findViewById(R.id.img_text_close);
        textInput = findViewById(R.id.edit_addtext);
        fontLayout = findViewById(R.id.rl_font);
        colorLayout = findViewById(R.id.rl_color);
        colorDetailLayout = findViewById(R.id.rl_color1);
        sizeLayout = findViewById(R.id.rl_size);
        fontIcon = findViewById(R.id.img_font);
        colorIcon = findViewById(R.id.img_color);
        sizeIcon = findViewById(R.id.img_size);
        fontRecycler = findViewById(R.id.rv_font);
        fontRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        colorSlider = findViewById(R.id.color_slider);
        stickerColorSlider = findViewById(R.id.color_slider1);
        sizeSeekBar = findViewById(R.id.sb_size);
        imageLayout = findViewById(R.id.rl_image);
        stickerLayout = findViewById(R.id.rl_sticker);
        stickerView = findViewById(R.id.stickerview);
        stickerRecycler = findViewById(R.id.rv_sticker_list);
        // Stickers show in a 3-column vertical grid, while fonts use a single horizontal row.
        stickerRecycler.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        tabsLayout = findViewById(R.id.rl_tabs);
        tabLayout = findViewById(R.id.tabs_sticker);
        textIcon.setOnClickListener(this);
        stickerIcon.setOnClickListener(this);
        dateIcon.setOnClickListener(this);
        textDoneIcon.setOnClickListener(this);
        textCloseIcon.setOnClickListener(this);
        fontIcon.setOnClickListener(this);
        colorIcon.setOnClickListener(this);
        sizeIcon.setOnClickListener(this);
    }

    /**
     * Wires the tabs, the sticker and font adapters, the looping video, the sticker icons and the
     * text controls; it reads AppConfig.videoPath, which must already hold the video to edit.
     */
    private void setupEditor() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection rebuilds the shared list, then finds the category whose title
                // matches the tab text ignoring case and shows its stickers.
                stickerList = new ArrayList<>();
                for (int j = 0; j < categoryNames.size(); j++) {
                    // The loop is bounded by categoryNames but indexes stickerCategoryItems; both
                    // are built from the same response in the same order, so the sizes match.
                    if (tab.getText().toString().equalsIgnoreCase(stickerCategoryItems.get(j).getCategory())) {
                        stickerList.addAll(stickerCategoryItems.get(j).getVideostickers());
                        showStickers(stickerList);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        // The adapter starts on whatever stickerList holds now, which is empty on a fresh start
        // because the static list begins empty.
        stickerAdapter = new StickerAdapter(context, stickerList, WatermarkActivity.this);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerAdapter.notifyDataSetChanged();
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(AppConfig.videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        thumbnailView.setImageBitmap(thumb);
        // sizes the editing layers to the thumbnail once it has been laid out
        thumbnailView.post(new Runnable() {

            @Override
            public void run() {
                Log.d("watermark_thumbw-->", "" + thumbnailView.getWidth());
                Log.d("watermark_thumbh-->", "" + thumbnailView.getHeight());
                // run executes after the thumbnail has been laid out, so its width and height are
                // real sizes rather than zero; copying them makes the captured layer, video and
                // sticker area share one size.
                imageLayout.getLayoutParams().width = thumbnailView.getWidth();
                imageLayout.getLayoutParams().height = thumbnailView.getHeight();
                videoView.getLayoutParams().width = thumbnailView.getWidth();
                videoView.getLayoutParams().height = thumbnailView.getHeight();
                stickerView.getLayoutParams().width = thumbnailView.getWidth();
                stickerView.getLayoutParams().height = thumbnailView.getHeight();
                // The thumbnail only sets the size; once the layers are sized it is hidden and the
                // VideoView shows the video.
                thumbnailView.setVisibility(View.GONE);
            }
        });
        // Playback starts here, and the completion listener below restarts it, so the video loops
        // for as long as the editor is open.
        videoView.setVideoPath(AppConfig.videoPath);
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });

        setupStickerIcons(stickerView);
        assets = getAssets();
        // The asset "fonts" folder supplies the names; onFontSelected later loads "fonts/" plus
        // the name at the picked position, so adapter positions must match this array.
        try {
            fontNames = assets.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("fontArray", "" + fontNames.length);
        // The font array is passed to the adapter as it was listed, so the adapter order matches
        // the indices used in onFontSelected.
        fontAdapter = new FontAdapter(context, fontNames, WatermarkActivity.this);
        fontRecycler.setAdapter(fontAdapter);
        fontAdapter.notifyDataSetChanged();
        sizeSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // The seek bar value is applied as a pixel size to the typing field only; the
                // sticker gets its size when "done" is pressed.
                textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekParams.progress);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        colorSlider.setListener(new ColorSlider.OnColorSelectedListener() {
            @Override
            public void onColorChanged(int position, int color) {
                // The colour applies to the text input; "done" gives it to the sticker.
                textInput.setTextColor(color);
            }

        });
        // Any touch that starts on the sticker area closes the colour panel; returning false lets
        // the sticker view still handle the same touch to select or move stickers.
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) colorDetailLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Used as the event of the colour icon on a selected sticker: pressing the icon opens the
     * colour panel and rebinds the slider to recolour the current sticker.
     */
    private class StickerColorListener implements StickerTouchListener {

        @Override
        public void onActionDown(final StickerView view, MotionEvent event) {
            // The colour panel is shown and the sticker list panel hidden, so only one of them is
            // visible at a time.
            colorDetailLayout.setVisibility(View.VISIBLE);
            stickerLayout.setVisibility(View.GONE);
            // A new slider listener is set on each press, capturing the view of that press, so
            // earlier listeners are dropped.
            stickerColorSlider.setListener(new ColorSlider.OnColorSelectedListener() {
                @Override
                public void onColorChanged(int position, int color) {

                    // Colour changes apply only when the event came from this activity's sticker
                    // view and a sticker is both present and selected.
                    if (view == stickerView) {
                        if (stickerView.getStickerCount() != 0 && stickerView.getCurrentSticker() != null) {
                            // A text or date sticker takes the text-colour path. Every other
                            // selected sticker is tinted through its drawable and swapped in as a
                            // new DrawableSticker.
                            if (stickerView.getCurrentSticker() instanceof TextSticker) {
                                ((TextSticker) stickerView.getCurrentSticker()).setTextColor(color);
                                stickerView.replaceSticker(stickerView.getCurrentSticker());
                            } else {
                                Log.d("colorp>>>>>", "text " + position);
                                Log.d("color>>>>>", "text " + color);
                                // A LightingColorFilter with the chosen colour as multiplier and 0
                                // as addition scales each channel; for example a pure red
                                // multiplier keeps the red channel and zeroes green and blue.
                                Drawable drawable = stickerView.getCurrentSticker().getDrawable();
                                Log.d("drawable>>>>>", "text " + drawable);
                                drawable.setColorFilter(new LightingColorFilter(color, 0));
                                // The tinted drawable is wrapped in a new DrawableSticker that
                                // takes the selected sticker's place.
                                stickerView.replaceSticker(new DrawableSticker(drawable));
                            }
                        }
                    }
                }

            });

        }

        @Override
        public void onActionMove(StickerView view, MotionEvent event) {

        }

        @Override
        public void onActionUp(StickerView view, MotionEvent event) {

        }
    }

    /**
     * Each call builds a new alert dialog that the user can cancel or close with OK; it reuses the
     * messageText and okButton fields, so the latest dialog owns those references.
     */
    private void showAlertDialog(String msg) {
        alertDialog = new Dialog(WatermarkActivity.this);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setContentView(R.layout.dialog_alert);
        messageText = alertDialog.findViewById(R.id.tv_text);
        okButton = alertDialog.findViewById(R.id.tv_ok);
        messageText.setText(msg);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Removes all old tabs first, so repeated loads do not stack duplicates, then adds one tab per
     * title in list order; unselected text is black and the selected tab uses the app colour.
     */
    private void setupTabs(ArrayList<String> titles) {
        tabLayout.removeAllTabs();
        for (int i = 0; i < titles.size(); ++i) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(titles.get(i));
            tabLayout.addTab(tab);
            // The colours are set inside the loop, once per tab, with the same two values each
            // time.
            tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.color_app));
        }

    }

    /**
     * Cannot be cancelled by the user, so it stays up until the sticker request's response or
     * failure callback dismisses it.
     */
    private void showProgressDialog(String msg) {
        progressDialog = new Dialog(WatermarkActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setContentView(R.layout.dialog_progress);
        // Shares the messageText field with the alert dialog; whichever dialog was built last owns
        // it.
        messageText = progressDialog.findViewById(R.id.tv_text);
        progressAnimation = progressDialog.findViewById(R.id.lottie);
        progressAnimation.setAnimation("sticker.json");
        progressAnimation.playAnimation();
        messageText.setMaxEms(100);
        messageText.setText(msg);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * A new adapter is made for each list rather than updating the old one, so the grid always
     * reflects the list passed in.
     */
    private void showStickers(ArrayList<VideostickersItem> stickerList) {
        stickerAdapter = new StickerAdapter(context, stickerList, WatermarkActivity.this);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the ads SDK with the app id from resources, then asks for the native ad; onCreate
     * calls this before the views are bound, which works because the ad views are looked up only
     * in the loaded callback.
     */
    private void initAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        loadNativeAd();
    }

    @Override
    public void onFontSelected(int position, String[] text) {
        // The position indexes fontNames as listed in setupEditor; the text array passed in is not
        // used.
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/" + fontNames[position]);
        textInput.setTypeface(typeface);
    }

    /**
     * Returns the editor from the sticker picker to normal editing, resumes the video and adds the
     * tapped bitmap as a new sticker; the position and list are only logged.
     */
    @Override
    public void onStickerSelected(int position, Bitmap bitmap, ArrayList<VideostickersItem> stickerList) {
        backIcon.setVisibility(View.VISIBLE);
        doneIcon.setVisibility(View.VISIBLE);
        headerText.setText("Edit Video");
        bottomLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        stickerView.setVisibility(View.VISIBLE);
        colorDetailLayout.setVisibility(View.GONE);
        tabsLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        videoView.start();
        Log.d("position_sticker---->", "" + position);
        Log.d("bitmap_sticker---->", "" + bitmap);
        // The bitmap is wrapped with the app's resources, so the drawable is scaled for the screen
        // density.
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        this.stickerView.addSticker(new DrawableSticker(drawable));
    }

    /**
     * Uses the token of the activity's content root, so the keyboard is hidden whichever field has
     * focus; nothing happens if the content view is missing.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the corner controls of a selected sticker, each with a drawable, an integer passed to
     * StickerIcon and an event: delete, resize, flip and the colour picker.
     */
    public void setupStickerIcons(StickerView view) {
        final Drawable deleteDrawable = ContextCompat.getDrawable(this, R.drawable.ic_close_sticker);
        final Drawable resizeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_resize_sticker);
        final Drawable flipDrawable = ContextCompat.getDrawable(this, R.drawable.ic_flip_sticker);
        final Drawable colorDrawable = ContextCompat.getDrawable(this, R.drawable.ic_color_sticker);
        StickerIcon deleteIcon = new StickerIcon(deleteDrawable, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon resizeIcon = new StickerIcon(resizeDrawable, 3);
        resizeIcon.setIconEvent(new ResizeIconEvent());
        StickerIcon flipIcon = new StickerIcon(flipDrawable, 1);
        flipIcon.setIconEvent(new FlipIconEvent());
        view.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));
        StickerIcon colorIcon = new StickerIcon(colorDrawable, 2);
        colorIcon.setIconEvent(new StickerColorListener());
        // The final call passes all four icons, including the colour icon that opens the colour
        // panel.
        view.setIcons(Arrays.asList(deleteIcon, flipIcon, resizeIcon, colorIcon));

    }

    /**
     * Writes the bitmap as a PNG in the app's private files area under the app name and image
     * folder, creating the folders when missing; it returns the file path, or an empty string when
     * opening or writing the file fails.
     */
    public String saveBitmap(Bitmap bmp) {
        File path = new File(getFilesDir(), getString(R.string.app_name) + "/" + AppConfig.imageFolder);
        if (!path.exists()) path.mkdirs();
        String name;
        Calendar cal = Calendar.getInstance();
        // The name joins month, day, year, hour, minute and second with no separators or padding;
        // Calendar.MONTH counts from zero.
        name = intToString(cal.get(Calendar.MONTH)) + intToString(cal.get(Calendar.DAY_OF_MONTH)) + intToString(cal.get(Calendar.YEAR)) + intToString(cal.get(Calendar.HOUR_OF_DAY)) + intToString(cal.get(Calendar.MINUTE)) + intToString(cal.get(Calendar.SECOND));
        File imageFile = new File(path, name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                // PNG is lossless, so the quality argument of 90 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                return imageFile.toString();
            } catch (Exception e) {
                e.printStackTrace();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; callers get an empty string rather than null.
        return "";
    }

    /**
     * Plain decimal form with no zero padding, so a value of 5 becomes "5", not "05".
     */
    public String intToString(int value) {
        return String.valueOf(value);
    }

    /**
     * Back closes one layer at a time: first the text panel, then the sticker tabs; only when
     * neither is open does it leave the activity, returning early before the editor is restored.
     */
    @Override
    public void onBackPressed() {
        // Closing the text panel this way keeps the typed text, font and colour in the field for
        // the next time it opens.
        if (textLayout.getVisibility() == View.VISIBLE) {
            textLayout.setVisibility(View.GONE);
        } else if (tabsLayout.getVisibility() == View.VISIBLE) {
            // The sticker picker hid the back and done icons and changed the title, so they are
            // restored here.
            backIcon.setVisibility(View.VISIBLE);
            doneIcon.setVisibility(View.VISIBLE);
            headerText.setText("Edit Video");
            tabsLayout.setVisibility(View.GONE);
        } else {
            // finish follows the default back handling, and the return skips the editor restore
            // below, which is only for the two panel cases.
            super.onBackPressed();
            finish();
            return;
        }
        // Shared tail for both panel cases: it hides the colour and sticker panels, shows the
        // editor views again and resumes the looping video.
        colorDetailLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        stickerView.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();
    }

    /**
     * One handler for every icon wired in initViews, switching on view id; each case sets the
     * visibility of the panels it needs so the screen shows one mode at a time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_done:
                colorDetailLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                String path = AppConfig.videoPath;
                // Takes the text after the last dot; for "/movies/clip.webm" this gives "webm". A
                // path with no dot gives index 0, so the whole path is compared and matches
                // neither type.
                String extension = path.substring(path.lastIndexOf(".") + 1);
                Log.d("str_extension-->", "" + extension);
                // webm and vob inputs stop at an alert, and only other types reach the name dialog
                // and export.
                if (extension.equalsIgnoreCase("webm") || extension.equalsIgnoreCase("vob")) {
                    showAlertDialog(getString(R.string.txt_fail_video));
                } else showNameDialog();
                break;
            case R.id.img_text:
                tabsLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                stickerView.setVisibility(View.GONE);
                colorDetailLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                textCloseIcon.setVisibility(View.VISIBLE);
                textDoneIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.img_date:
                tabsLayout.setVisibility(View.GONE);
                colorDetailLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                // A fresh TextSticker is made before the picker opens and filled when a date is
                // chosen, so dismissing the picker adds nothing.
                textSticker = new TextSticker(context);
                SingleDateAndTimePickerDialog.Builder builder = new SingleDateAndTimePickerDialog.Builder(WatermarkActivity.this);
                builder.bottomSheet();
                builder.mainColor(getResources().getColor(R.color.color_app));
                builder.titleTextColor(getResources().getColor(R.color.colorPrimary));
                // Hours, minutes and week days are hidden and day of month shown, so the picker
                // offers a day, month and year only.
                builder.displayHours(false);
                builder.displayMinutes(false);
                builder.displayDays(false);
                builder.displayDaysOfMonth(true);
                builder.displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                    @Override
                    public void onDisplayed(SingleDateAndTimePicker picker) {
                    }
                });
                builder.listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        System.out.println("date==>" + date.toString());
                        // Date.toString() always uses English day and month names
                        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.ENGLISH);
                        // Date.toString gives text such as weekday, month, day, time, zone and
                        // year; parsing it back keeps the same moment, and a failed parse falls
                        // back to the original Date.
                        Date newDate = null;
                        try {
                            newDate = format.parse(date.toString());
                            format = new SimpleDateFormat("dd MMM yyyy");
                        } catch (ParseException e) {
                            e.printStackTrace();
                            newDate = date;
                            format = new SimpleDateFormat("dd MMM yyyy");
                        }
                        // The result uses the default locale, so the month name follows the device
                        // language.
                        dateText = format.format(newDate);
                        System.out.println("new date==>" + dateText);
                        textSticker.setText(dateText);
                        // Date stickers always start at a size of 70, unlike typed text, which
                        // takes the seek bar value.
                        textSticker.setTextSize(70.0F);
                        textSticker.resizeText();
                        // Each pick adds another sticker from the one TextSticker built when the
                        // button was pressed.
                        stickerView.addStickerAtPosition(textSticker, 1);
                    }
                });
                builder.build();
                builder.display();
                break;
            case R.id.img_text_done:
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                stickerView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
                hideKeyboard((Activity) context);
                String text = textInput.getText().toString();
                Log.d("txtadd>>>>>>", "" + text);
                Log.d("sb>>>>>>", "" + sizeSeekBar.getProgressFloat());
                Log.d("sb_int>>>>>>", "" + sizeSeekBar.getProgress());
                // Empty text adds no sticker; the panel still closes and the video resumes.
                if (!text.equalsIgnoreCase("")) {
                    textSticker = new TextSticker(context);
                    textSticker.setText(text);
                    // The sticker copies the seek bar value and the field's current typeface and
                    // colour, so whatever was picked in the font, colour and size panels carries
                    // over.
                    textSticker.setTextSize(sizeSeekBar.getProgressFloat());
                    textSticker.setTypeface(textInput.getTypeface());
                    textSticker.setTextColor(textInput.getCurrentTextColor());
                    textSticker.resizeText();
                    stickerView.addStickerAtPosition(textSticker, 1);
                }
                break;
            case R.id.img_text_close:
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                stickerView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
                hideKeyboard((Activity) context);
                break;
            case R.id.img_sticker:
                // Categories already loaded are reused, but the network is still checked, because
                // the sticker images shown in the grid come from the network.
                if (stickerCategoryItems.size() > 0) {
                    // The cached stickerList shows whichever category was last selected, or the
                    // first category after a fresh load.
                    if (ConnectionChecker.isNetworkAvailable(context)) {
                        headerText.setText("Add Sticker");
                        backIcon.setVisibility(View.GONE);
                        doneIcon.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        stickerView.setVisibility(View.GONE);
                        colorDetailLayout.setVisibility(View.GONE);
                        textLayout.setVisibility(View.GONE);
                        tabsLayout.setVisibility(View.VISIBLE);
                        showStickers(stickerList);
                    } else {
                        tabsLayout.setVisibility(View.GONE);
                        showAlertDialog(getString(R.string.text_no_internet));
                    }

                } else loadStickers();
                break;
            case R.id.img_font:
                fontLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                break;
            case R.id.img_color:
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.GONE);
                break;
            case R.id.img_size:
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Order matters: the layout must be set before views are bound, and initViews must run before
     * setupEditor, which uses the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initAds();
        initViews();
        setupEditor();
    }

    /**
     * Restarts the looping video whenever the activity returns to the foreground, since playback
     * may have stopped while it was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
        Log.d("onResume", "call Resume");
    }
}
