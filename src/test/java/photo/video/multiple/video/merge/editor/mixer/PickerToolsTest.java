/*
 * Drives each picker tool end to end: a test sets the tool type, taps the first clip of the
 * picker's first folder, follows the started intent into the tool screen, acts on it with clicks,
 * touches and the name dialog, then runs the queued job through BackgroundService and probes the
 * written file. The steps share static AppConfig fields (toolType, videoPath, inputPath,
 * outputFolder, previewPath), and the queue is read back through fresh FFmpegTask instances. The
 * helpers must be called in the app's own order, because dialog() always takes whichever dialog
 * opened last and next() consumes the last started intent.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Service.BackgroundService;
import photo.video.multiple.video.merge.editor.mixer.Ui.FastSlowMotionActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.FlipActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.RotateActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoConvertActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoCropActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoMakerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoPickerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoPreviewActivity;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;

/** The picker's tools, each opened from the picker with its tool type, queue jobs the service runs. */
@RunWith(RobolectricTestRunner.class)
public class PickerToolsTest {
    /**
     * Each test gets a fresh root, where TestMedia writes its clips.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every clip here is 2 seconds at 160x120; the later size and length checks (120x160 after a
     * 90 degree turn, 1.5 s after a quarter trim) are derived from these two values.
     */
    private File video(String name, boolean sound) {
        return TestMedia.video(tmp.getRoot(), name, 2, "160x120", sound);
    }

    /**
     * Polls up to 500 times, idling the main looper between 20 ms sleeps (about 10 s), so that
     * posted UI work runs while background work goes on; the condition is checked once more for
     * the assert, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The picker, started with the tool type, after a tap on the video (folder "All"). */
    private VideoPickerActivity pick(String tool, File video) throws Exception {
        // The store path returned here is what the tap must place in AppConfig.videoPath, as
        // checked at the end.
        String path = TestMedia.addToStore(app, video, "Clips");
        // a device answers the rotation of an unrotated video with "0"
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // toolType is static, so it survives between tests; every test that goes through pick sets
        // it before the picker is built.
        AppConfig.toolType = tool;
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        // The folder adapter appears only after setup returns, so the tap on a folder row waits
        // for it.
        waitFor(() -> picker.folderAdapter != null);
        ((View) picker.findViewById(R.id.tv_folder_name).getParent()).performClick();
        View videos = picker.findViewById(R.id.rv_images);
        // Thumbnails fill in asynchronously after the folder is chosen; the first ivThumb found is
        // tapped.
        waitFor(() -> videos.findViewById(R.id.ivThumb) != null);
        videos.findViewById(R.id.ivThumb).performClick();
        // Runs delayed main-thread work posted by the tap, so that the dialog or the next screen
        // exists before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(path, AppConfig.videoPath);
        return picker;
    }

    /** The screen the activity started last, opened from its intent and given the window focus, as shown. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed once; the class is loaded by name and the unchecked cast only fails, with
        // ClassCastException, at the caller's assignment.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    private <T extends Activity> T tool(String tool, File video) throws Exception {
        return next(pick(tool, video));
    }

    /**
     * ShadowDialog keeps the most recent dialog shown, so after the name dialog opens, later calls
     * reach it rather than an earlier confirmation.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        // tv_text holds the message of the confirmation or refusal dialogs that the tests compare.
        return ((TextView) dialog().findViewById(R.id.tv_text)).getText().toString();
    }

    /** Types the name in the name dialog and confirms it. */
    private static void name(String text) {
        ((EditText) dialog().findViewById(R.id.edt_name)).setText(text);
        // The text is set before the OK tap, so the screen reads the typed name when it handles
        // the click.
        dialog().findViewById(R.id.tv_ok).performClick();
    }

    /** A finger down at the first x, moved to the middle ones, up at the last, at half height. */
    private static void touch(View v, float... xs) {
        // All events share downTime t, and event i is stamped t + i so the times rise; one x gives
        // only a DOWN, two give DOWN then UP at the given points (a tap), four give DOWN, two
        // MOVEs, UP.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y is half the view height; metaState 0 means no modifier keys.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xs[i], v.getHeight() / 2f, 0));
        }
    }

    /** Runs the job the screen handed to VideoMakerActivity through the service; answers its output file. */
    private String run(Activity screen) throws Exception {
        // Gives the screen time to start VideoMakerActivity after the name is confirmed, since the
        // intent is read right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent maker = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), maker.getComponent().getClassName());
        // The intent carries the job as a Serializable under VIDEO_OBJECT; only its output path is
        // used, to find the result.
        FFmpegCommand job = (FFmpegCommand) maker.getSerializableExtra("VIDEO_OBJECT");
        // startCommand(0, 1) calls onStartCommand with flags 0 and startId 1, starting the queue
        // with SERVICE_IS_RUNNING false.
        Robolectric.buildService(BackgroundService.class, new Intent().putExtra("SERVICE_IS_RUNNING", false))
                .create().startCommand(0, 1);
        // getVideos(false) lists pending jobs; waiting until it is empty means the service has
        // taken every queued job.
        FFmpegTask queue = new FFmpegTask(app);
        waitFor(() -> queue.getVideos(false).isEmpty());
        return job.getOutputPath();
    }

    private static double seconds(String path) {
        // ffprobe's format duration in seconds, e.g. "2.000000" parses to 2.0.
        return Double.parseDouble(TestMedia.probe(path, "format=duration"));
    }

    @Test
    public void muteWithAnEmptyNameWritesATimeStampedSilentCopy() throws Exception {
        // Tool type "6" opens the name dialog on the picker itself, prefilled with "Mute_".
        VideoPickerActivity picker = pick("6", video("a.mp4", true));
        assertEquals("Mute_", ((EditText) dialog().findViewById(R.id.edt_name)).getText().toString());
        // An empty name makes the output Mute_ followed by 14 digits, as the regex below requires.
        name("");
        String out = run(picker);
        assertTrue(out, new File(out).getName().matches("Mute_\\d{14}\\.mp4"));
        assertEquals(AppConfig.outputFolder, new File(out).getParentFile());
        // The probe answers one line per stream, so the exact "video" means the copy has no audio
        // stream.
        assertEquals("video", TestMedia.probe(out, "stream=codec_type"));
    }

    @Test
    public void fastStepOneSpeedsPictureAndSoundAlike() throws Exception {
        FastSlowMotionActivity a = tool("4", video("b.mp4", true));
        View bar = a.findViewById(R.id.sb_range);
        // 16 dp of padding converted to pixels; at density 1 that is 16 px.
        float pad = 16 * app.getResources().getDisplayMetrics().density;
        // Point 4/6 of the way along the track between the paddings, e.g. width 400 at density 1:
        // 16 + 368 * 4 / 6 ≈ 261.3.
        float step1 = pad + (bar.getWidth() - 2 * pad) * 4 / 6;
        touch(bar, step1, step1);
        // A confirmation comes before the name dialog, so OK is tapped twice: once here, once
        // inside name().
        assertEquals("Are you sure want to Speed up and Down video?", dialogText());
        dialog().findViewById(R.id.tv_ok).performClick();
        name("Fastslow_one");
        String out = run(a);
        assertEquals("Fastslow_one.mp4", new File(out).getName());
        // One duration line per stream; exactly two lines means both picture and sound were kept.
        String[] lengths = TestMedia.probe(out, "stream=duration").split("\n");
        assertEquals(2, lengths.length);
        for (String length : lengths) {
            // Both streams shrink from 2 s to about 1.6 s (within 0.2), so neither one runs at a
            // different speed.
            assertEquals(1.6, Double.parseDouble(length), 0.2);
        }
    }

    @Test
    public void flipMirrorsThePicture() throws Exception {
        FlipActivity a = tool("10", video("c.mp4", false));
        a.findViewById(R.id.tv_flip).performClick();
        // tv_flip only reveals the flip choices; the job is chosen by the direction tapped next.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_flip).getVisibility());
        a.findViewById(R.id.tv_horizontal).performClick();
        assertEquals("Are you sure want to convert video Horizontal Flip?", dialogText());
        dialog().findViewById(R.id.tv_ok).performClick();
        name("Flip_h");
        String out = run(a);
        // the first frame matches the source's mirror image, not the source
        String stats = TestMedia.run("ffmpeg", "-v", "error", "-i", out, "-i", AppConfig.videoPath, "-lavfi",
                "[1:v]hflip[m];[0:v][m]psnr=stats_file=-", "-frames:v", "1", "-f", "null", "-");
        Matcher psnr = Pattern.compile("psnr_avg:([\\d.]+)").matcher(stats);
        // An average PSNR above 30 dB means the two frames nearly match, so the output is the
        // mirror image.
        assertTrue(stats, psnr.find() && Double.parseDouble(psnr.group(1)) > 30);
    }

    @Test
    public void rotateTurnsByNinetyAndThreeSixtyPreviewsTheSource() throws Exception {
        RotateActivity a = tool("9", video("d.mp4", false));
        a.findViewById(R.id.tv_rotate).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_rotate).getVisibility());
        a.findViewById(R.id.tv_90).performClick();
        dialog().findViewById(R.id.tv_ok).performClick();
        name("Rotate_90");
        // 160x120 turned by 90 degrees gives width 120 and height 160.
        assertEquals("120\n160", TestMedia.probe(run(a), "stream=width,height"));
        // Built with no intent, this screen works on the same static AppConfig.videoPath as the
        // first one.
        RotateActivity again = Robolectric.buildActivity(RotateActivity.class).setup().get();
        again.findViewById(R.id.tv_360).performClick();
        dialog().findViewById(R.id.tv_ok).performClick();
        name("Rotate_");
        // 360 degrees queues nothing; it opens the preview on the source itself.
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppConfig.videoPath, AppConfig.previewPath);
        // getCommands still holds the finished 90 degree job, so a count of 1 means the 360 choice
        // added none.
        assertEquals(1, new FFmpegTask(app).getCommands().size());
    }

    @Test
    public void convertRefusesTheSourceFormatAndWritesTheChosenOne() throws Exception {
        VideoConvertActivity a = tool("8", video("e.mp4", true));
        // The first extension cell matches the source's mp4, so it is refused with a dialog and no
        // job.
        a.findViewById(R.id.rv_extension).findViewById(R.id.iv_extension).performClick();
        assertEquals("Video is already in mp4", dialogText());
        ArrayList<View> cells = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION finds the cells whose content description contains
        // "mkv".
        a.findViewById(R.id.rv_extension).findViewsWithText(cells, "mkv", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        cells.get(0).performClick();
        name("Convert_m");
        String out = run(a);
        assertEquals("Convert_m.mkv", new File(out).getName());
        // ffprobe names the Matroska demuxer "matroska,webm", so this proves the container
        // changed, not just the name.
        assertEquals("matroska,webm", TestMedia.probe(out, "format=format_name"));
    }

    @Test
    public void convertReadsTheSourceTypeFromTheFileNameAlone() throws Exception {
        // A folder name with a dot and a file with no extension: the dot in "my.clips" must not be
        // read as the file type.
        File clip = new File(tmp.newFolder("my.clips"), "clip");
        assertTrue(video("i.mp4", false).renameTo(clip));
        for (File source : new File[]{clip, new File(tmp.getRoot(), "clip")}) {
            // On the first pass the file already exists; on the second it is moved out to the root
            // as plain "clip".
            assertTrue(source.exists() || clip.renameTo(source));
            AppConfig.videoPath = source.getPath();
            VideoConvertActivity a = Robolectric.buildActivity(VideoConvertActivity.class).setup().get();
            // An empty tv_default in both places means no type came from the folder name.
            assertEquals("", ((TextView) a.findViewById(R.id.tv_default)).getText().toString());
        }
    }

    @Test
    public void cropKeepsTheSquareOfTheSelectedSecond() throws Exception {
        VideoCropActivity a = tool("5", video("f.mp4", false));
        // The duration label fills in once the video is loaded; 00:02 means the 2 s clip is ready
        // for cropping.
        waitFor(() -> "00:02".equals(((TextView) a.findViewById(R.id.tvDuration)).getText().toString()));
        // Before any choice, the crop rectangle covers the whole 160x120 frame.
        assertEquals(new Rect(0, 0, 160, 120), VideoCropActivity.cropVideoView.getCropRect());
        a.findViewById(R.id.img_aspect).performClick();
        dialog().findViewById(R.id.tvAspectSquare).performClick();
        // the left thumb, taken just left of the middle, stops where it meets the right one
        View slice = a.findViewById(R.id.tmbProgress);
        float w = slice.getWidth();
        touch(slice, w / 2 - 1, w / 2, w + 50, w + 50);
        a.findViewById(R.id.img_done).performClick();
        name("Crop_sq");
        String out = run(a);
        // Square aspect on a 160x120 frame keeps 120x120, the largest square the height allows.
        assertEquals("120\n120", TestMedia.probe(out, "stream=width,height"));
        // One second of the 2 s clip, within 0.15 s, is left after the thumbs meet.
        assertEquals(1.0, seconds(out), 0.15);
    }

    /** The trimmer of the tool, its left thumb moved to a quarter: the job's length, stream types and picture size. */
    private String trimmerJob(String tool, double seconds) throws Exception {
        Activity trimmer = tool(tool, video("g.mp4", true));
        View bar = trimmer.findViewById(R.id.rs_trim);
        // DOWN at x 0, UP at a quarter of the width: the left thumb moves to 0.5 s of the 2 s
        // clip.
        touch(bar, 0, bar.getWidth() / 4f);
        trimmer.findViewById(R.id.img_done).performClick();
        AppConfig.inputPath = new ArrayList<>(); // a job reloaded after a restart has only what it stored
        String out = run(trimmer);
        assertEquals(seconds, seconds(out), 0.15);
        // Probe lines per stream: video gives "video", 160, 120; audio gives only "audio", having
        // no size.
        return TestMedia.probe(out, "stream=codec_type,width,height");
    }

    @Test
    public void trimKeepsTheRange() throws Exception {
        // Keeping 0.5 s to 2 s leaves 1.5 s, with picture and sound.
        assertEquals("video\n160\n120\naudio", trimmerJob("2", 1.5));
    }

    @Test
    public void cutDropsTheRange() throws Exception {
        // Dropping 0.5 s to 2 s leaves the first 0.5 s.
        assertEquals("video\n160\n120\naudio", trimmerJob("3", 0.5));
    }

    @Test
    public void audioKeepsTheSoundOfTheRange() throws Exception {
        // The same 1.5 s range, written as sound alone.
        assertEquals("audio", trimmerJob("7", 1.5));
    }

    @Test
    public void vobSourcesAreRefused() throws Exception {
        // Every screen below is built with no intent and reads this .vob path from
        // AppConfig.videoPath.
        AppConfig.videoPath = video("h.vob", false).getPath();
        String refusal = app.getString(R.string.txt_fail_video);
        Class<?>[] screens = {FlipActivity.class, RotateActivity.class, VideoConvertActivity.class, VideoCropActivity.class};
        // actions[i] is the control that would start a job on screens[i]; the two arrays must stay
        // in the same order.
        int[] actions = {R.id.tv_vertical, R.id.tv_180, R.id.iv_extension, R.id.img_done};
        for (int i = 0; i < screens.length; i++) {
            Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            a.findViewById(actions[i]).performClick();
            // The screen's simple name is the assert message, naming which screen failed to
            // refuse.
            assertEquals(screens[i].getSimpleName(), refusal, dialogText());
        }
        Activity fastSlow = Robolectric.buildActivity(FastSlowMotionActivity.class).setup().get();
        View bar = fastSlow.findViewById(R.id.sb_range);
        // A tap at the far end of the speed bar, which would otherwise ask to confirm a speed
        // change.
        touch(bar, bar.getWidth(), bar.getWidth());
        assertEquals(refusal, dialogText());
        // No screen queued a job for the refused source.
        assertEquals(0, new FFmpegTask(app).getCommands().size());
    }
}
