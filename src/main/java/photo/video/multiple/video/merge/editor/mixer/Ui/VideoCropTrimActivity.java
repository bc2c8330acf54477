/*
 * Lets the user edit a cropped video before saving it. ExoPlayer plays the video in a loop, drawn
 * through a GPUPlayerView with an optional GL filter, while a StickerView and an overlay ImageView
 * sized to the same area collect text stickers, downloaded stickers and overlay effects. One
 * onClick shows and hides the panels and pauses or resumes playback. On done, videoLayout is
 * flattened into a PNG and, if a filter was picked, the video is first exported through
 * GPUMp4Composer. The save dialog then builds an FFmpeg command that lays the PNG over the video
 * and opens VideoMakerActivity. Paths and sizes pass through static AppConfig fields, and the
 * player is released on every pause and rebuilt when it is found null.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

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
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.player.GPUPlayerView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.naz013.colorslider.ColorSlider;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.tabs.TabLayout;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.MainActivity;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Common.ApiClient;
import photo.video.multiple.video.merge.editor.mixer.Common.ApiInterface;
import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Common.ConnectionChecker;
import photo.video.multiple.video.merge.editor.mixer.GpuFilter.FilterAdjuster;
import photo.video.multiple.video.merge.editor.mixer.GpuFilter.GpuFilterItem;
import photo.video.multiple.video.merge.editor.mixer.GpuFilter.MovieWrapperView;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;
import photo.video.multiple.video.merge.editor.mixer.adapter.FilterListAdapter;
import photo.video.multiple.video.merge.editor.mixer.adapter.FontAdapter;
import photo.video.multiple.video.merge.editor.mixer.adapter.OverlayAdapter;
import photo.video.multiple.video.merge.editor.mixer.adapter.StickerAdapter;
import photo.video.multiple.video.merge.editor.mixer.model.Sticker.Stickercategory;
import photo.video.multiple.video.merge.editor.mixer.model.Sticker.VideoeditorstickersItem;
import photo.video.multiple.video.merge.editor.mixer.model.Sticker.VideostickersItem;
import photo.video.multiple.video.merge.editor.mixer.sticker.DeleteIconEvent;
import photo.video.multiple.video.merge.editor.mixer.sticker.DrawableSticker;
import photo.video.multiple.video.merge.editor.mixer.sticker.FlipIconEvent;
import photo.video.multiple.video.merge.editor.mixer.sticker.ResizeIconEvent;
import photo.video.multiple.video.merge.editor.mixer.sticker.Sticker;
import photo.video.multiple.video.merge.editor.mixer.sticker.StickerIcon;
import photo.video.multiple.video.merge.editor.mixer.sticker.StickerTouchListener;
import photo.video.multiple.video.merge.editor.mixer.sticker.StickerView;
import photo.video.multiple.video.merge.editor.mixer.sticker.TextSticker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every toolbar and panel button, and as the FontAdapter and
 * StickerAdapter callback, so font and sticker picks land directly on the text input and the
 * sticker view.
 */
public class VideoCropTrimActivity extends AppCompatActivity implements View.OnClickListener, FontAdapter.FontListener, StickerAdapter.StickerListener {

    /**
     * Assigned only by FilterExportCallback, just before that callback posts the completion
     * runnable through it.
     */
    VideoCropTrimActivity self;
    private RelativeLayout thumbLayout, fontLayout, colorLayout, sizeLayout, stickerColorLayout, addTextLayout, videoLayout, stickerLayout, filterLayout, effectLayout;
    private LinearLayout headerLayout, bottomLayout;
    private ImageView thumbnailView, overlayView, textButton, musicButton, stickerButton, filterButton, effectButton;
    private ImageView doneButton, textDoneButton, textCloseButton, fontButton, colorButton, sizeButton;
    private EditText textInput;
    private ColorSlider colorSlider, stickerColorSlider;
    private IndicatorSeekBar sizeSeekBar;
    private AssetManager assetManager;
    private RecyclerView fontList, stickerList, effectList;
    private FontAdapter fontAdapter;
    /**
     * Replaced by showStickerList each time the grid is refreshed, so it always refers to the
     * grid's current adapter.
     */
    StickerAdapter stickerAdapter;
    OverlayAdapter overlayAdapter;
    private SeekBar filterSeekBar, effectSeekBar;
    /**
     * Holds the latest yyyyMMddHHmmss stamp. applyFilterAndExport and the save dialog's OK button
     * each overwrite it before naming a file.
     */
    private String timeStamp = "";
    /**
     * File names listed from the assets fonts folder. onFontSelected indexes this array by adapter
     * position, so the font list must be built from the same array.
     */
    String[] fontNames;
    /**
     * Sticker categories from the last successful download. The list is empty until loadStickers
     * succeeds, and the sticker button uses that emptiness to decide whether to download.
     */
    private List<VideoeditorstickersItem> stickerItems = new ArrayList<>();
    TextSticker textSticker;
    private StickerView stickerView;
    private RelativeLayout tabsLayout;
    /**
     * Static, so its contents persist across instances of this activity. It is kept parallel to
     * stickerItems, with entry i being the category of stickerItems[i], and tabs are built from it
     * in that order.
     */
    public static ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * Stickers of the category currently shown in the grid. It gets a new list on each tab
     * selection and on each download response.
     */
    public static ArrayList<VideostickersItem> currentStickers = new ArrayList<>();
    private AdView adView;
    /**
     * An alias of this, used wherever a Context is needed; the text handlers cast it back to
     * Activity for hideKeyboard.
     */
    private Context context = this;
    /**
     * Shared by the dialogs: showAlert rebinds messageText and okButton, showProgress rebinds
     * messageText, and showSaveDialog rebinds okButton. Each field therefore points at the views
     * of whichever dialog set it last.
     */
    private TextView messageText, headerText, okButton;
    /**
     * progressDialog is created by showProgress and dismissed by both download callbacks in
     * loadStickers.
     */
    private Dialog progressDialog, alertDialog;
    private TabLayout stickerTabs;
    private LottieAnimationView loadingAnimation;
    private MediaPlayer audioPlayer;
    private ImageView backButton;
    /**
     * Holds the GPUPlayerView. setupGpuView adds a new one on each rebuild and releasePlayer
     * removes it.
     */
    private MovieWrapperView movieWrapper;
    //======GpuImage==========//
    private SimpleExoPlayer player;
    private GPUPlayerView gpuView;
    /**
     * Both filters are static and set to null in onCreate. previewFilter drives the on-screen
     * GPUPlayerView, and exportFilter is a separately built instance of the same filter that
     * GPUMp4Composer uses, so the preview and the export never share one object.
     */
    public static GlFilter previewFilter;
    public static GlFilter exportFilter;
    /**
     * Null when the chosen filter has no adjustable strength. In that case the seek bar is hidden
     * and its listener does nothing.
     */
    private FilterAdjuster filterAdjuster;
    private RecyclerView filterList;
    private FilterListAdapter filterAdapter;
    private String filterPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop_trim);
        // The filters are static, so they are cleared here to keep a filter picked on an earlier
        // visit out of this session.
        previewFilter = exportFilter = null;
        // setupAds needs the inflated layout to find banner_container, so it must follow
        // setContentView. bindViews must precede initEditor, which uses every view it binds.
        setupAds();
        bindViews();
        initEditor();
    }

    /**
     * Looks up every view and shows the header with its back and done buttons. It also gives the
     * font, filter and effect lists horizontal layout managers and routes each toolbar button and
     * the video area to onClick.
     */
    private void bindViews() {
        headerText = findViewById(R.id.tv_header);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Edit Video");
        backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        doneButton = findViewById(R.id.img_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        movieWrapper = findViewById(R.id.movie_wrapper);
        headerLayout = findViewById(R.id.ll_header);
        bottomLayout = findViewById(R.id.ll_btm);
        textButton = findViewById(R.id.img_text);
        stickerButton = findViewById(R.id.img_sticker);
        effectButton = findViewById(R.id.img_effect);
        filterButton = findViewById(R.id.img_filter);
        musicButton = findViewById(R.id.img_music);
        addTextLayout = findViewById(R.id.rl_addtext);
        textDoneButton = findViewById(R.id.img_text_done);
        textCloseButton = findViewById(R.id.img_text_close);
        textInput = findViewById(R.id.edit_addtext);
        thumbLayout = findViewById(R.id.rl_thumb);
        fontLayout = findViewById(R.id.rl_font);
        colorLayout = findViewById(R.id.rl_color);
        stickerColorLayout = findViewById(R.id.rl_color1);
        sizeLayout = findViewById(R.id.rl_size);
        fontButton = findViewById(R.id.img_font);
        colorButton = findViewById(R.id.img_color);
        sizeButton = findViewById(R.id.img_size);
        fontList = findViewById(R.id.rv_font);
        fontList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        fontList.setItemAnimator(new DefaultItemAnimator());
        colorSlider = findViewById(R.id.color_slider);
        stickerColorSlider = findViewById(R.id.color_slider1);
        sizeSeekBar = findViewById(R.id.sb_size);
        tabsLayout = findViewById(R.id.rl_tabs);
        videoLayout = findViewById(R.id.rl_layout);
        stickerLayout = findViewById(R.id.rl_sticker);
        stickerView = findViewById(R.id.stickerview);
        stickerList = findViewById(R.id.rv_sticker_list);
        // Stickers are shown three per row in a vertically scrolling grid.
        stickerList.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        stickerTabs = findViewById(R.id.tabs_sticker);
        filterLayout = findViewById(R.id.rl_filter);
        filterList = findViewById(R.id.rv_filter);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setItemAnimator(new DefaultItemAnimator());
        filterSeekBar = findViewById(R.id.seekbar_filter);
        effectSeekBar = findViewById(R.id.seekbar_effect);
        thumbnailView = findViewById(R.id.img_thumbnail);
        overlayView = findViewById(R.id.img_overlay);
        effectLayout = findViewById(R.id.rl_effect);
        effectList = findViewById(R.id.rv_effect);
        effectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectList.setItemAnimator(new DefaultItemAnimator());
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        textDoneButton.setOnClickListener(this);
        textCloseButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        // Tapping the video area pauses or resumes playback; see the rl_layout case in onClick.
        videoLayout.setOnClickListener(this);
    }

    /**
     * Wires up the whole editor: sticker tabs, the video to edit, the thumbnail used to size every
     * layer, the player and GL view, sticker icons, the font, overlay and filter lists, and the
     * slider and color listeners. onResume calls it again whenever the player has been released,
     * so all of these are rebuilt after each pause.
     */
    private void initEditor() {
        stickerTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection gets a new list; adapters built earlier keep the list they were
                // given.
                currentStickers = new ArrayList<>();
                // Each category is compared with the tab text by index, ignoring case, and a match
                // loads that category's stickers into the grid. Tabs are created from
                // categoryNames in the same order, so tab k matches stickerItems[k]. Two
                // categories whose names differ only in case would both match, and their stickers
                // would be merged in one grid.
                for (int i = 0; i < categoryNames.size(); i++) {
                    if (tab.getText().toString().equalsIgnoreCase(stickerItems.get(i).getCategory())) {
                        currentStickers.addAll(stickerItems.get(i).getVideostickers());
                        showStickerList(currentStickers);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // The first adapter shows whatever currentStickers holds at this point. Because the list
        // is static, that may be empty or may come from an earlier instance.
        stickerAdapter = new StickerAdapter(context, currentStickers, this);
        stickerList.setAdapter(stickerAdapter);
        stickerAdapter.notifyDataSetChanged();

        // The video is the finished crop, whose path the job service keeps in cropOutputPath; none
        // yet leaves videoPath at its previous value.
        if (!AppConfig.cropOutputPath.isEmpty()) {
            // The array always holds exactly one File, so videoPath ends up as cropOutputPath in
            // absolute form.
            File[] enteries = {new File(AppConfig.cropOutputPath)};
            if (enteries.length > 0) {
                Log.d("crop_size-->", "" + enteries.length);
                for (int i = 0; i < enteries.length; i++) {
                    AppConfig.videoPath = enteries[0].getAbsolutePath();
                    if (AppConfig.videoPath.equalsIgnoreCase("")) {
                        AppConfig.videoPath = enteries[0].getAbsolutePath();
                    }
                }
                Log.d("videocroptrimpath-->", "" + AppConfig.videoPath);
            }
        }

        // The thumbnail is shown only until the first layout pass; its laid-out size then fixes
        // the size of every layer above the video.
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(AppConfig.videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        thumbnailView.setImageBitmap(bmThumbnail);

        // post runs the sizing after layout, when getWidth and getHeight report real values. Run
        // directly here, they would still be 0.
        thumbnailView.post(new Runnable() {
            public void run() {
                Log.d("Picker_img_thumbw-->", "" + thumbnailView.getWidth());
                Log.d("Picker_img_thumbh-->", "" + thumbnailView.getHeight());
                // The video container, the GL view holder, the thumbnail frame, the overlay and
                // the sticker view all take the thumbnail's pixel size. This keeps the flattened
                // overlay aligned with the video area.
                videoLayout.getLayoutParams().width = thumbnailView.getWidth();
                videoLayout.getLayoutParams().height = thumbnailView.getHeight();

                movieWrapper.getLayoutParams().width = thumbnailView.getWidth();
                movieWrapper.getLayoutParams().height = thumbnailView.getHeight();

                thumbLayout.getLayoutParams().width = thumbnailView.getWidth();
                thumbLayout.getLayoutParams().height = thumbnailView.getHeight();

                overlayView.getLayoutParams().width = thumbnailView.getWidth();
                overlayView.getLayoutParams().height = thumbnailView.getHeight();

                stickerView.getLayoutParams().width = thumbnailView.getWidth();
                stickerView.getLayoutParams().height = thumbnailView.getHeight();

                // AppConfig keeps the on-screen size; in this class applyFilterAndExport only logs
                // it.
                AppConfig.videoWidth = thumbnailView.getWidth();
                AppConfig.videoHeight = thumbnailView.getHeight();

                // Once its size has been copied, the thumbnail is hidden. The other layers keep
                // the explicit sizes just set.
                thumbnailView.setVisibility(View.GONE);
            }
        });


        // The order matters: setupGpuView attaches the player that setupPlayer has just built.
        setupPlayer();
        setupGpuView();
        setupStickerIcons(stickerView);

        assetManager = getAssets();
        try {
            // Returns the file names in the assets fonts folder; onFontSelected later loads each
            // one as fonts/<name>.
            fontNames = assetManager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("fontArray", "" + fontNames.length);
        fontAdapter = new FontAdapter(context, fontNames, this);
        fontList.setAdapter(fontAdapter);
        fontAdapter.notifyDataSetChanged();

        overlayAdapter = new OverlayAdapter(context, AppConfig.overlayImages);
        effectList.setAdapter(overlayAdapter);
        overlayAdapter.notifyDataSetChanged();

        List<GpuFilterItem> filterTypes = GpuFilterItem.createFilterList();
        Log.d("filterTypes--->", "" + filterTypes.size());
        filterAdapter = new FilterListAdapter(this, filterTypes, AppConfig.selectedFilter);
        filterList.setAdapter(filterAdapter);
        filterAdapter.notifyDataSetChanged();

        sizeSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The size is applied in raw pixels, so a slider value of 40 gives 40px text
                // whatever the screen density. The same slider value later sizes the text sticker.
                textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Both filters move to the same strength so the export matches the preview. A null
                // adjuster means the current filter has no strength control.
                if (filterAdjuster != null) {
                    filterAdjuster.adjust(previewFilter, i);
                    filterAdjuster.adjust(exportFilter, i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // i is an int, so this resolves to ImageView.setAlpha(int), the 0–255 image alpha.
                // 255 is fully opaque and 128 is about half.
                overlayView.setAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorSlider.setListener(new ColorSlider.OnColorSelectedListener() {
            @Override
            public void onColorChanged(int position, int color) {
                // The color goes to the input field; the text done handler copies the field's
                // current color into the new text sticker.
                textInput.setTextColor(color);
            }
        });

        // A new touch on the stickers closes the sticker color panel. Returning false leaves the
        // touch to StickerView for drag, resize and selection.
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) stickerColorLayout.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * Tears down in reverse order of setup: the GL view is paused, detached and dropped, then the
     * player is stopped, released and set to null. Both must exist when this is called. The null
     * player is what onResume and onActivityResult test before they rebuild.
     */
    private void releasePlayer() {
        gpuView.onPause();
        movieWrapper.removeView(gpuView);
        gpuView = null;
        player.stop();
        player.release();
        player = null;
    }


    /**
     * Requires player to be set already. Each call adds a fresh view filling movieWrapper, showing
     * the chosen preview filter.
     */
    private void setupGpuView() {
        gpuView = new GPUPlayerView(this);
        gpuView.setSimpleExoPlayer(player);
        gpuView.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        );
        movieWrapper.addView(gpuView);
        gpuView.setGlFilter(previewFilter);
        // Starts GL rendering for the new view; the onPause call in releasePlayer is its
        // counterpart.
        gpuView.onResume();
    }

    /**
     * Builds an ExoPlayer for AppConfig.videoPath that starts as soon as it is ready. The listener
     * loops playback by preparing the same source again when it ends.
     */
    private void setupPlayer() {
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "VideoFilter"), bandwidthMeter);
        // Parsing a plain file path gives a URI with no scheme, which ExoPlayer's default data
        // source reads as a local file.
        final MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(AppConfig.videoPath));

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // playback ended: prepare the source again and keep playing
                if (playbackState == Player.STATE_ENDED) {
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                }
            }
        });
    }

    /**
     * Renders a view and all its children into a new ARGB_8888 bitmap of the view's current size.
     * The view must already be laid out, because a width or height of 0 makes createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without a background drawable, the canvas is filled white before the view draws, so any
        // pixel the view leaves empty comes out opaque white.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * When a filter is chosen, it writes Filter_<stamp>.mp4 in outputFolder through
     * GPUMp4Composer, and the export callback, not this method, moves on to the save dialog. With
     * no filter, the unfiltered video goes straight to the save dialog. Either way, the save
     * dialog receives the video that FFmpeg will overlay.
     */
    private void applyFilterAndExport() {
        File dir = new File(AppConfig.outputFolder, File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A 14-digit stamp from year down to second. Two exports in the same second get the same
        // file name.
        timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        File file = new File(dir, "Filter_" + timeStamp + ".mp4");
        Log.d("videomotionpath-->", "" + file.getAbsolutePath());
        String outputPath = file.getAbsolutePath();

        Log.d("video_path :: ", "" + AppConfig.videoPath);
        Log.d("Imagepath--> :: ", "" + AppConfig.overlayPath);
        Log.d("width-->", "" + AppConfig.videoWidth);
        Log.d("height-->", "" + AppConfig.videoHeight);
        Log.d("filter-->", "" + exportFilter);

        // exportFilter is non-null only after onFilterSelected has run; a later pick replaces it
        // and never clears it.
        if (exportFilter != null) {
            final GPUMp4Composer movieExporter = new GPUMp4Composer(
                    AppConfig.videoPath,
                    outputPath
            );
            movieExporter.filter(exportFilter);
            // The listener carries the output path so that completion can pass it to prepareSave.
            movieExporter.listener(new FilterExportCallback(this, outputPath));
            movieExporter.start();
        } else {
            prepareSave(AppConfig.videoPath);
        }

    }

    /**
     * Asks for an output name that must keep the Croptrim_ prefix. On OK it builds an FFmpeg
     * command that lays the captured PNG over the given video and starts it with FFmpegTask. If
     * the task starts, it opens VideoMakerActivity with the command object and finishes this
     * screen.
     */
    private void showSaveDialog(final String videoPath) {

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_name);

        final EditText nameInput = dialog.findViewById(R.id.edt_name);
        okButton = dialog.findViewById(R.id.tv_ok);

        nameInput.setText("Croptrim_");
        // Moving the cursor to the end makes typing append after the prefix.
        Selection.setSelection(nameInput.getText(), nameInput.getText().length());

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String txt = "Croptrim_";
                // Any edit that removes or changes the prefix resets the field to the bare prefix;
                // for example, deleting the underscore leaves "Croptrim_" again. setText fires
                // this watcher again, but the reset text passes the check, so it does not loop.
                if (!s.toString().startsWith(txt)) {
                    nameInput.setText(txt);
                    Selection.setSelection(nameInput.getText(), nameInput.getText().length());
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppConfig.outputName = nameInput.getText().toString();
                // Unlike the filtered intermediate file, the final video goes to
                // AppConfig.outputDir.
                File dir = AppConfig.outputDir;
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
                File file = null;
                // The bare prefix means nothing was typed, so a timestamped name is used.
                // Otherwise the typed name is used as given, e.g. Croptrim_holiday becomes
                // Croptrim_holiday.mp4. The -y flag below lets FFmpeg overwrite an existing file
                // with that name.
                if (!AppConfig.outputName.equalsIgnoreCase("Croptrim_")) {
                    file = new File(dir, AppConfig.outputName + ".mp4");
                    Log.d("videotrimname-->", "" + file.getAbsolutePath());
                } else {
                    file = new File(dir, "Croptrim_" + timeStamp + ".mp4");
                    Log.d("videotrim-->", "" + file.getAbsolutePath());
                }
                Log.d("videoFinalpath>>>>>>>", "" + file.getAbsolutePath());
                Log.d("videoFilterpath>>>>>>", "" + filterPath);
                Log.d("imagepath>>>>>>", "" + AppConfig.overlayPath);
                AppConfig.outputPath = file.getAbsolutePath();

                System.out.println(">>>>>>>>>>> final command: ");

                FFmpegTask task = new FFmpegTask(context);
                FFmpegCommand videoMakerObj = new FFmpegCommand();

                // Input 0 is the video and input 1 is the captured PNG. scale2ref scales the PNG
                // to the video's size, and overlay draws it on top into [v], the only video stream
                // mapped. 0:a? keeps the video's audio only if it has any, converted to 2
                // channels. The ultrafast preset favors encoding speed over file size.
                String[] command = {"ffmpeg",
                        "-y",
                        "-i",
                        videoPath,
                        "-i",
                        AppConfig.overlayPath,
                        "-filter_complex",
                        "[1][0]scale2ref[i][m];[m][i]overlay[v]",
                        "-map",
                        "[v]",
                        "-map",
                        "0:a?",
                        "-ac",
                        "2",
                        "-preset",
                        "ultrafast",AppConfig.outputPath

                };
                // Besides the arguments, the command object carries the input, output and overlay
                // paths, a tag and a title. It is passed whole to VideoMakerActivity, which
                // putExtra only accepts for a Serializable or Parcelable type.
                videoMakerObj.setCommandArgs(command);
                videoMakerObj.setInputPath(videoPath);
                videoMakerObj.setTag("1");
                videoMakerObj.setOutputPath(AppConfig.outputPath);
                videoMakerObj.setOverlayPath(AppConfig.overlayPath);
                videoMakerObj.setTitle("Video Crop and Trim");
                // Only a successful start leaves this screen. If start returns false, the dialog
                // closes and the user stays in the editor.
                if (task.start(videoMakerObj)) {
                    Intent intent = new Intent(getApplicationContext(), VideoMakerActivity.class);
                    intent.putExtra("VIDEO_OBJECT",videoMakerObj);
                    startActivity(intent);
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Downloads sticker categories when a connection is available. While the request runs, the
     * editor is hidden behind the tab area. On failure the editor is restored and the no-internet
     * alert is shown. On success stickerItems, categoryNames and currentStickers are filled and
     * one tab is built per category.
     */
    private void loadStickers() {

        if (ConnectionChecker.isConnected(context)) {

            // Playback is paused while the picker is open; onStickerSelected resumes it.
            if (player != null && player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
            tabsLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            headerText.setText("Add Sticker");
            backButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            movieWrapper.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            stickerView.setVisibility(View.GONE);
            stickerColorLayout.setVisibility(View.GONE);
            effectLayout.setVisibility(View.GONE);
            addTextLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            // Retrofit's enqueue runs the request in the background and delivers both callbacks on
            // the Android main thread, so the callbacks can change views directly.
            ApiInterface apiInterface = ApiClient.retrofit.create(ApiInterface.class);
            showProgress("loading stickers...");
            apiInterface.getAllStickerList().enqueue(new Callback<Stickercategory>() {

                @Override
                public void onFailure(Call<Stickercategory> call, Throwable t) {
                    showAlert(getString(R.string.text_no_internet));
                    tabsLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    overlayView.setVisibility(View.VISIBLE);
                    headerText.setText("Edit Video");
                    backButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    movieWrapper.setVisibility(View.VISIBLE);
                    stickerView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(Call<Stickercategory> call, Response<Stickercategory> response) {
                    // The progress dialog closes first, whatever the outcome.
                    progressDialog.dismiss();
                    // All three lists are reset before the status check. An unsuccessful response
                    // therefore leaves stickerItems empty, and the next sticker tap downloads
                    // again.
                    stickerItems = new ArrayList<>();
                    categoryNames = new ArrayList<>();
                    currentStickers = new ArrayList<>();
                    if (response.isSuccessful()) {
                        stickerItems = response.body().getVideoEditorApp().getVideoeditorstickers();
                        Log.d("Api_size>>>>>>>>>", "" + stickerItems.size());
                        for (int i = 0; i < stickerItems.size(); i++) {
                            categoryNames.add(stickerItems.get(i).getCategory());
                        }
                        // the first category is shown until a tab is selected
                        if (!stickerItems.isEmpty()) {
                            currentStickers.addAll(stickerItems.get(0).getVideostickers());
                        }
                        Log.d("category_list>>>>>>>>>", "" + categoryNames.size());
                        setupCategoryTabs(categoryNames);
                    }
                }
            });

        } else {
            // When offline, no request is made; the alert appears and the editor views stay as
            // they were.
            tabsLayout.setVisibility(View.GONE);
            showAlert(getString(R.string.text_no_internet));
        }
    }

    /**
     * Rebuilds the tab strip from scratch, one tab per name in list order, which is the order
     * onTabSelected relies on. Adding the first tab to an empty TabLayout selects it, and that
     * fires onTabSelected for the first category.
     */
    private void setupCategoryTabs(ArrayList<String> categoryNamesList) {

        stickerTabs.removeAllTabs();
        for (int i = 0; i < categoryNamesList.size(); i++) {
            TabLayout.Tab tabMain = stickerTabs.newTab();
            tabMain.setText(categoryNamesList.get(i));
            stickerTabs.addTab(tabMain);
            // Black marks unselected tabs and the app color marks the selected one. The same
            // colors are set again on every pass.
            stickerTabs.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.color_app));
        }
    }

    /**
     * The single entry to the save dialog, reached from the no-filter path and from
     * FilterCompleteRunnable. It clears outputName first so a name from an earlier save does not
     * carry over.
     */
    void prepareSave(String path) {
        AppConfig.outputName = "";
        showSaveDialog(path);
    }


    /**
     * Replaces the adapter instead of updating it, so stickerAdapter always refers to the adapter
     * the grid is using.
     */
    private void showStickerList(ArrayList<VideostickersItem> items) {
        stickerAdapter = new StickerAdapter(context, items, this);
        stickerList.setAdapter(stickerAdapter);
        stickerAdapter.notifyDataSetChanged();
    }

    /**
     * Each call builds a new cancelable dialog and stores it in alertDialog. The OK button
     * dismisses whatever dialog that field holds when it is tapped.
     */
    private void showAlert(String message) {
        alertDialog = new Dialog(this);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setContentView(R.layout.dialog_alert);
        messageText = alertDialog.findViewById(R.id.tv_text);
        okButton = alertDialog.findViewById(R.id.tv_ok);
        messageText.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * The dialog cannot be canceled, so it stays until code dismisses it; the download callbacks
     * in loadStickers do this.
     */
    private void showProgress(String loading) {
        progressDialog = new Dialog(this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setContentView(R.layout.dialog_progress);
        messageText = progressDialog.findViewById(R.id.tv_text);
        loadingAnimation = progressDialog.findViewById(R.id.lottie);
        // Lottie loads sticker.json from the app's assets and loops nothing unless the file itself
        // says so.
        loadingAnimation.setAnimation("sticker.json");
        loadingAnimation.playAnimation();
        messageText.setMaxEms(100);
        messageText.setText(loading);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    private void setupAds() {
        //=================Banner Add=================//
        // Instantiate an AdView view
        adView = new AdView(this, getResources().getString(R.string.FB_Banner), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
    }

    /**
     * Writes the bitmap as a PNG under <app name>/<appFolderName> in the app's internal files
     * directory and returns its path. If opening or writing the file fails, it returns an empty
     * string, and the done handler stores that as overlayPath.
     */
    public String saveBitmap(Bitmap bitmap) {

        File dir = new File(getFilesDir(), getString(R.string.app_name) + File.separator + AppConfig.appFolderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, and toText adds no zero padding. Month, day, year, hour,
        // minute and second are simply concatenated, so the name length varies.
        String month = toText(calendar.get(Calendar.MONTH));
        String date = toText(calendar.get(Calendar.DAY_OF_MONTH));
        String year = toText(calendar.get(Calendar.YEAR));
        String hour = toText(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = toText(calendar.get(Calendar.MINUTE));
        String second = toText(calendar.get(Calendar.SECOND));
        String imageName = month + date + year + hour + minute + second;

        File imageFile = new File(dir, imageName + ".png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            try {
                // PNG is lossless, so Android ignores the quality value of 90, and the bitmap's
                // alpha channel is kept.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                return imageFile.toString();
            } catch (Exception e) {
                e.printStackTrace();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Called by StickerAdapter when a sticker is picked. It closes the tab area, restores the
     * editor views and playback, and adds the bitmap to the sticker view as a new DrawableSticker.
     * The header keeps the Add Sticker title.
     */
    @Override
    public void onStickerSelected(int position, final Bitmap selectedSticker,ArrayList<VideostickersItem> currentStickers) {

        if (player != null) {
            player.setPlayWhenReady(true);
        }
        tabsLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        headerText.setText("Add Sticker");
        backButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        movieWrapper.setVisibility(View.VISIBLE);
        stickerView.setVisibility(View.VISIBLE);
        stickerColorLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        addTextLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        player.setPlayWhenReady(true);
        Log.d("position_sticker1---->", "" + position);
        Log.d("bitmap_sticker1---->", "" + selectedSticker);
        Drawable drawable = new BitmapDrawable(getResources(), selectedSticker);
        stickerView.addSticker(new DrawableSticker(drawable));
    }


    /**
     * Builds two separate filter objects from the picked item, one for the preview and one for
     * export, plus an adjuster if that filter type has one. The slider is reset to 0 before the
     * new filters exist, so any listener call that reset triggers adjusts only the outgoing
     * filters.
     */
    public void onFilterSelected(int position, final List<GpuFilterItem> filters) {

        filterSeekBar.setProgress(0);
        previewFilter = GpuFilterItem.createGlFilter(filters.get(position), getApplicationContext());
        exportFilter = GpuFilterItem.createGlFilter(filters.get(position), getApplicationContext());
        filterAdjuster = GpuFilterItem.createFilterAdjuster(filters.get(position));
        // INVISIBLE, unlike GONE, keeps the panel's layout unchanged when a filter has no strength
        // control.
        filterSeekBar.setVisibility(filterAdjuster == null ? View.INVISIBLE : View.VISIBLE);
        // Only the on-screen view changes now; exportFilter is used when done is tapped.
        gpuView.setGlFilter(previewFilter);
    }

    /**
     * Position 0 means no overlay: the view is hidden and its image cleared. Any other position
     * shows startEffect[position], so the array needs an entry for every position offered, and
     * index 0 is never read.
     */
    public void showOverlay(int position, int[] startEffect) {

        if (position == 0) {
            overlayView.setVisibility(View.GONE);
            overlayView.setImageResource(0);
        } else {
            overlayView.setVisibility(View.VISIBLE);
            overlayView.setImageResource(startEffect[position]);
        }
    }

    @Override
    public void onFontSelected(int position, String[] fontNames) {
        // Reads this activity's fontNames rather than the array passed in, so position must index
        // into it; for example, position 2 loads fonts/ followed by the third listed name.
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/" + this.fontNames[position]);
        textInput.setTypeface(typeface);
    }

    /**
     * One dispatcher for every button. Each case shows its own panel, hides the panels it could
     * overlap, and pauses or resumes the video as needed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_done:
                // Locks the sticker view, then flattens videoLayout into a PNG whose path becomes
                // the FFmpeg overlay input. Background music is stopped and freed and the video
                // paused before the export starts.
                stickerView.setLocked(true);
                AppConfig.overlayBitmap = captureView(videoLayout);
                AppConfig.overlayPath = saveBitmap(AppConfig.overlayBitmap);
                Log.d("save_overlay_path***", "" + AppConfig.overlayPath);
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer.release();
                    audioPlayer = null;
                }
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                applyFilterAndExport();
                break;
            case R.id.img_text:
                // Switches to full-screen text entry: every other layer and panel is hidden, the
                // input is cleared and playback is paused.
                videoLayout.setVisibility(View.GONE);
                tabsLayout.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                movieWrapper.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                stickerView.setVisibility(View.GONE);
                stickerColorLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.VISIBLE);
                textCloseButton.setVisibility(View.VISIBLE);
                textDoneButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                textInput.setText("");
                if (player != null && player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                }
                break;
            case R.id.img_sticker:

                // If categories were already downloaded, reopening the picker needs no request but
                // still requires a connection. Without them, loadStickers downloads the categories
                // first.
                if (stickerItems.size() > 0) {
                    if (ConnectionChecker.isConnected(context)) {

                        if (player != null && player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                        }

                        videoLayout.setVisibility(View.GONE);
                        overlayView.setVisibility(View.GONE);
                        headerText.setText("Add Sticker");
                        backButton.setVisibility(View.GONE);
                        doneButton.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        movieWrapper.setVisibility(View.GONE);
                        stickerLayout.setVisibility(View.GONE);
                        stickerView.setVisibility(View.GONE);
                        stickerColorLayout.setVisibility(View.GONE);
                        effectLayout.setVisibility(View.GONE);
                        addTextLayout.setVisibility(View.GONE);
                        filterLayout.setVisibility(View.GONE);

                        tabsLayout.setVisibility(View.VISIBLE);
                        // Shows the stickers of the last selected category, or of the first
                        // category right after a download.
                        showStickerList(currentStickers);

                    } else {
                        tabsLayout.setVisibility(View.GONE);
                        showAlert(getString(R.string.text_no_internet));
                    }

                } else {
                    loadStickers();
                }
                break;
            case R.id.img_effect:
                tabsLayout.setVisibility(View.GONE);
                // The opacity slider is set to 255, fully opaque, each time the effect button is
                // tapped.
                effectSeekBar.setProgress(255);
                effectSeekBar.setMax(255);
                // The effect panel toggles between shown and hidden. A panel that is INVISIBLE
                // matches neither branch and stays as it is.
                if (effectLayout.getVisibility() == View.VISIBLE) {
                    effectLayout.setVisibility(View.GONE);
                } else if (effectLayout.getVisibility() == View.GONE) {
                    effectLayout.setVisibility(View.VISIBLE);
                }
                stickerLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                stickerColorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                break;
            case R.id.img_filter:
                tabsLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                stickerColorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);

                // Toggles the filter panel the same way, after closing every other panel.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                } else if (filterLayout.getVisibility() == View.GONE) {
                    filterLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_music:
                if (player != null && player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                }
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer.release();
                    audioPlayer = null;
                }
                // Any earlier music is stopped and freed first. Request code 1000 is the code
                // onActivityResult checks for a returned song.
                startActivityForResult(new Intent(getApplicationContext(), MusicActivity.class), 1000);
                break;
            case R.id.img_text_close:
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                addTextLayout.setVisibility(View.GONE);
                stickerView.setVisibility(View.VISIBLE);
                movieWrapper.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                player.setPlayWhenReady(true);
                filterLayout.setVisibility(View.GONE);
                hideKeyboard((Activity) context);
                break;
            case R.id.img_text_done:
                videoLayout.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                player.setPlayWhenReady(true);
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                addTextLayout.setVisibility(View.GONE);
                stickerView.setVisibility(View.VISIBLE);
                movieWrapper.setVisibility(View.VISIBLE);
                hideKeyboard((Activity) context);
                // Empty text adds nothing. Otherwise the sticker takes the size slider's value,
                // the input's typeface and its current color, so choices made in the font, color
                // and size panels carry over.
                String txt = textInput.getText().toString();
                Log.d("txtadd", "" + txt);
                if (!txt.equals("")) {
                    textSticker = new TextSticker(context);
                    textSticker.setText(txt);
                    textSticker.setTextSize(sizeSeekBar.getProgressFloat());
                    textSticker.setTypeface(textInput.getTypeface());
                    textSticker.setTextColor(textInput.getCurrentTextColor());
                    textSticker.resizeText();
                    stickerView.addSticker(textSticker, 1);
                }

                break;
            case R.id.rl_layout:
                // With no player, such as between a pause and a rebuild, the tap is ignored.
                // Otherwise playback toggles.
                if (player == null) {
                    return;
                }

                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                    return;
                }

                player.setPlayWhenReady(true);
                break;
            case R.id.img_font:
                // The font, color and size buttons each show one of the three text panels and hide
                // the other two.
                fontLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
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

    @Override
    protected void onResume() {
        super.onResume();
        if (player == null) {
            initEditor();
        }

        Log.d("onResume", "call Resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause releases the player and the GL view. The null player left behind makes
        // onResume or onActivityResult build new ones.
        releasePlayer();
    }

    /**
     * Hides the soft keyboard using the window token of the content view, which belongs to the
     * same window as the text input, so the keyboard closes whichever view has focus.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Gives the sticker view its corner icons for delete, resize and flip. setIcons is called
     * twice, and the second list adds the color icon, whose handler opens the sticker color panel.
     */
    public void setupStickerIcons(StickerView stickerView) {
        StickerIcon deleteSticker = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_close_sticker), 0);
        deleteSticker.setIconEvent(new DeleteIconEvent());
        StickerIcon resizeSticker = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_resize_sticker), 3);
        resizeSticker.setIconEvent(new ResizeIconEvent());
        StickerIcon flipSticker = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_flip_sticker), 1);
        flipSticker.setIconEvent(new FlipIconEvent());
        stickerView.setIcons(Arrays.asList(deleteSticker, resizeSticker, flipSticker));

        StickerIcon colorSticker = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_color_sticker), 2);
        colorSticker.setIconEvent(new StickerTouchHandler());
        stickerView.setIcons(Arrays.asList(deleteSticker, flipSticker, resizeSticker, colorSticker));
    }

    /**
     * Plain decimal conversion with no padding, e.g. 5 gives "5", not "05".
     */
    public String toText(int value) {
        return String.valueOf(value);
    }

    /**
     * onActivityResult runs before onResume. Rebuilding the released player here means onResume
     * finds it non-null and skips initEditor; a screen recreated meanwhile keeps the player its
     * onCreate built. Music from "trimSong" plays on a separate MediaPlayer, and a null or empty
     * extra means none was picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (player == null) {
                setupPlayer();
                setupGpuView();
            }
            // A canceled pick skips this block, so onResume then finds the player null and
            // rebuilds it through initEditor.
            player.setPlayWhenReady(true);
            AppConfig.selectedAudio = data.getStringExtra("trimSong");
            Log.d("selected_audio", "" + AppConfig.selectedAudio);
            if (AppConfig.selectedAudio != null && AppConfig.selectedAudio.length() != 0) {
                // A new MediaPlayer is created for each pick. The done and music handlers stop and
                // release it before an export or the next pick.
                audioPlayer = new MediaPlayer();
                try {
                    audioPlayer.setDataSource(AppConfig.selectedAudio);
                    // prepare is synchronous, so start can follow directly. If an IOException
                    // occurs, the player exists but does not play.
                    audioPlayer.prepare();
                    audioPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Frees the music player if one is still held; the video player was already released in
     * onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {


        // Back first closes the text panel, then the sticker tabs, and otherwise returns to
        // MainActivity on a fresh task.
        if (addTextLayout.getVisibility() == View.VISIBLE) {
            addTextLayout.setVisibility(View.GONE);
            stickerColorLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            stickerView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            movieWrapper.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(true);

        } else if (tabsLayout.getVisibility() == View.VISIBLE) {
            tabsLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            headerText.setText("Edit Video");
            backButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            movieWrapper.setVisibility(View.VISIBLE);
            stickerView.setVisibility(View.VISIBLE);
            stickerColorLayout.setVisibility(View.GONE);
            effectLayout.setVisibility(View.GONE);
            addTextLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            player.setPlayWhenReady(true);

        } else {
            Intent intent = new Intent(VideoCropTrimActivity.this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the task before
            // MainActivity starts, so back from MainActivity does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Handles touches on the color icon. Each touch-down installs a new stickerColorSlider listener,
     * replacing the previous one.
     */
    private class StickerTouchHandler implements StickerTouchListener {
        @Override
        public void onTouchDown(StickerView stickerView, MotionEvent event) {

            // Opens the sticker color panel. The next touch-down on the sticker view hides it
            // again through the listener set in initEditor.
            stickerColorLayout.setVisibility(View.VISIBLE);
            stickerLayout.setVisibility(View.GONE);
            stickerColorSlider.setListener(new ColorSlider.OnColorSelectedListener() {
                @Override
                public void onColorChanged(int position, int color) {

                    // The stickerView here is the one whose icon was touched. A color applies only
                    // when that is this activity's view, it holds stickers, and one of them is
                    // selected.
                    if (stickerView == VideoCropTrimActivity.this.stickerView && VideoCropTrimActivity.this.stickerView.getStickerCount() != 0 && VideoCropTrimActivity.this.stickerView.getCurrentSticker() != null) {

                        Sticker currentSticker = VideoCropTrimActivity.this.stickerView.getCurrentSticker();
                        // A text sticker is recolored as text. Any other sticker goes through the
                        // drawable branch.
                        if (currentSticker instanceof TextSticker) {
                            ((TextSticker) currentSticker).setTextColor(color);
                            stickerView.replaceSticker(currentSticker);
                        } else {
                            Drawable currentDrawable = stickerView.getCurrentSticker().getDrawable();
                            // LightingColorFilter(color, 0) multiplies each channel by the chosen
                            // color, so white areas take exactly that color and black stays black.
                            // The tinted drawable then goes into a new sticker that replaces the
                            // current one.
                            currentDrawable.setColorFilter(new LightingColorFilter(color, 0));
                            stickerView.replaceSticker(new DrawableSticker(currentDrawable));
                        }
                    }
                }
            });
        }

        @Override
        public void onTouchUp(StickerView stickerView, MotionEvent event) {
        }

        @Override
        public void onTouchMove(StickerView stickerView, MotionEvent event) {

        }
    }
}
