/*
 * Robolectric tests drive the watermark and crop-and-trim editors against a local sticker HTTP
 * server on port 8766. Each test picks a sticker and presses done, then queueAndRun names the job
 * and runs the ffmpeg queue through BackgroundService, as the maker screen does. until idles the
 * main looper because downloads and ffmpeg post their results to it. find searches view trees, and
 * assertOverlaid compares frames of the job's input and output with the layer image pixel by
 * pixel. Other tests cover the offline alert and keeping one GL preview view through pause, resume
 * and recreation.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daasuu.gpuv.player.GPUPlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Service.BackgroundService;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoCropTrimActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoMakerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.WatermarkActivity;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;
import stickerserver.StickerServer;

/** The watermark and crop-and-trim editors queue an overlay job whose output shows the layer over the video. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkCropTrimTest {
    /**
     * Holds the generated videos and extracted frames of each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the main looper until the condition holds (workers post to it). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round and asserted once more at the end. If it does
        // not hold within 600 rounds of 50 ms, about 30 s, the test fails.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A depth-first, parent-first search that returns the first matching view, or null. Only
     * ViewGroups are descended into.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(View v) {
        // Non-text views give null, so "x".equals(text(v)) is false for them instead of throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Averages the low byte of each pixel (blue), with integer division. For an 80x60 frame the
     * sum is divided by 4800.
     */
    private static long mean(BufferedImage f) {
        long sum = 0;
        for (int y = 0; y < f.getHeight(); y++) for (int x = 0; x < f.getWidth(); x++) sum += f.getRGB(x, y) & 255;
        return sum / (f.getWidth() * f.getHeight());
    }

    private static View loadedSticker(Activity a) {
        // Only an ImageView whose drawable is already a BitmapDrawable counts, so the result stays
        // null while the stickers are loading.
        return find(a.findViewById(R.id.rv_sticker_list), v -> v instanceof ImageView
                && ((ImageView) v).getDrawable() instanceof BitmapDrawable);
    }

    /** Names the job in the dialog, then runs the queue as the maker screen does; returns the job. */
    private FFmpegCommand queueAndRun(Activity editor) throws Exception {
        // OK in the naming dialog queues the job and opens the maker screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent maker = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), maker.getComponent().getClassName());
        // The service is started with SERVICE_IS_RUNNING set to false, flags 0 and start id 1, so
        // that it works through the queue.
        Robolectric.buildService(BackgroundService.class, new Intent().putExtra("SERVICE_IS_RUNNING", false))
                .create().startCommand(0, 1);
        // The job is finished once FFmpegTask lists no pending videos.
        until(() -> new FFmpegTask(editor).getVideos(false).isEmpty());
        return (FFmpegCommand) maker.getSerializableExtra("VIDEO_OBJECT");
    }

    private BufferedImage frame(String video, int w, int h) throws Exception {
        // nanoTime gives each extracted frame its own file name.
        File png = new File(tmp.getRoot(), "f" + System.nanoTime() + ".png");
        // The frame at 1 s is scaled to the layer's size, so pixel (x, y) lines up in all three
        // images.
        TestMedia.run("ffmpeg", "-v", "error", "-ss", "1", "-i", video, "-frames:v", "1", "-s", w + "x" + h, png.getPath());
        return ImageIO.read(png);
    }

    /** The output is the input with the layer's opaque pixels on top and the rest unchanged. */
    private void assertOverlaid(FFmpegCommand job) throws Exception {
        // The output keeps the 320x240 video and the audio track.
        assertEquals("video\n320\n240\naudio", TestMedia.probe(job.getOutputPath(), "stream=codec_type,width,height"));
        BufferedImage layer = ImageIO.read(new File(job.getImagePath()));
        int w = layer.getWidth(), h = layer.getHeight();
        BufferedImage in = frame(job.getInputPath(), w, h), out = frame(job.getOutputPath(), w, h);
        // Index 1 collects the layer's fully opaque pixels and index 0 all the others.
        long[] diff = new long[2], count = new long[2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // An alpha of 255 in the top byte is opaque; for any other pixel the input frame
                // is the reference.
                int l = layer.getRGB(x, y), opaque = l >>> 24 == 255 ? 1 : 0, o = out.getRGB(x, y);
                int ref = opaque == 1 ? l : in.getRGB(x, y);
                // Adds the absolute differences of the three colour bytes, bits 0, 8 and 16.
                for (int s = 0; s < 24; s += 8) diff[opaque] += Math.abs((o >> s & 255) - (ref >> s & 255));
                count[opaque]++;
            }
        }
        // Both kinds of pixel must be present, or the averages below would divide by zero.
        assertTrue(count[1] > 0 && count[0] > 0);
        // The mean difference per channel must stay under 16 on the sticker and under 8 elsewhere.
        // For example, 1000 opaque pixels with a total difference of 30000 give 30000 / 3000 = 10.
        assertTrue(diff[1] / (count[1] * 3) < 16 && diff[0] / (count[0] * 3) < 8);
    }

    @Test
    public void watermarkPutsAServerStickerOverTheVideo() throws Exception {
        // The server serves the sticker data from this folder. The finally block stops it at once,
        // so the port is free for the next test.
        HttpServer server = StickerServer.start(8766, Paths.get("stubs/stickerserver/data"));
        try {
            AppConfig.videoPath = TestMedia.video(tmp.getRoot(), "in.mp4", 2, "320x240", true).getPath();
            WatermarkActivity wm = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
            wm.findViewById(R.id.img_sticker).performClick();
            // Opening the sticker panel loads the list from the server. The test waits until a
            // bitmap has arrived.
            until(() -> loadedSticker(wm) != null);
            // Clicking a loaded sticker places it on the sticker layer.
            loadedSticker(wm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Done opens the naming dialog that queueAndRun confirms.
            wm.findViewById(R.id.img_done).performClick();
            assertOverlaid(queueAndRun(wm));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cropTrimPutsAStickerOverTheFilteredCrop() throws Exception {
        HttpServer server = StickerServer.start(8766, Paths.get("stubs/stickerserver/data"));
        try {
            File crop = TestMedia.video(tmp.getRoot(), "crop.mp4", 2, "320x240", true);
            AppConfig.cropOutputPath = crop.getPath();
            VideoCropTrimActivity ct = Robolectric.buildActivity(VideoCropTrimActivity.class).setup().get();
            find(ct.findViewById(R.id.rv_filter), v -> "Brightness".equals(text(v))).performClick();
            ((SeekBar) ct.findViewById(R.id.seekbar_filter)).setProgress(100);
            ct.findViewById(R.id.img_sticker).performClick();
            until(() -> loadedSticker(ct) != null);
            // Switching to the Stars tab reloads the list, so the test waits for a bitmap again.
            find(ct.findViewById(R.id.tabs_sticker), v -> "Stars".equals(text(v))).performClick();
            until(() -> loadedSticker(ct) != null);
            loadedSticker(ct).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ct.findViewById(R.id.img_done).performClick();
            // The naming dialog appears only after asynchronous work, so the test waits for its
            // name field.
            until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_name) != null);
            FFmpegCommand job = queueAndRun(ct);
            // The job's input is the Filter_ file, so the sticker goes over the filtered crop.
            assertTrue(new File(job.getInputPath()).getName().startsWith("Filter_"));
            // At 100 progress the brightness filter raises the mean blue value by more than 60.
            assertTrue(mean(frame(job.getInputPath(), 80, 60)) > mean(frame(crop.getPath(), 80, 60)) + 60);
            assertOverlaid(job);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void stickerListOfflineShowsTheAlert() throws Exception {
        // Both static paths are set, so each editor finds its input video.
        AppConfig.videoPath = AppConfig.cropOutputPath = TestMedia.video(tmp.getRoot(), "in.mp4", 2, "160x120", false).getPath();
        for (Class<? extends Activity> editor : Arrays.asList(WatermarkActivity.class, VideoCropTrimActivity.class)) {
            Activity screen = Robolectric.buildActivity(editor).setup().get();
            // The current dialog is remembered, so that only a newly shown dialog ends the wait.
            Dialog before = ShadowDialog.getLatestDialog();
            screen.findViewById(R.id.img_sticker).performClick();
            String alert = screen.getString(R.string.text_no_internet);
            // No server is started in this test, so loading the sticker list ends in the
            // no-internet alert.
            until(() -> ShadowDialog.getLatestDialog() != before
                    && alert.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text))));
            // The sticker tabs stay hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.rl_tabs).getVisibility());
            // the editor comes back: its buttons, bottom bar and sticker layer show again
            for (int id : new int[]{R.id.img_back, R.id.img_done, R.id.ll_btm, R.id.stickerview}) {
                assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
            }
        }
    }

    /** Pause/resume and a music pick after the screen is recreated keep one GL view, showing the chosen filter. */
    @Test
    public void cropTrimKeepsOneFilteredVideoView() throws Exception {
        AppConfig.cropOutputPath = TestMedia.video(tmp.getRoot(), "crop.mp4", 2, "160x120", false).getPath();
        ActivityController<VideoCropTrimActivity> c = Robolectric.buildActivity(VideoCropTrimActivity.class).setup();
        find(c.get().findViewById(R.id.rv_filter), v -> "Brightness".equals(text(v))).performClick();
        // The GL preview view must survive a pause and a resume.
        c.pause().resume();
        ViewGroup wrapper = c.get().findViewById(R.id.movie_wrapper);
        View gl = find(wrapper, v -> v instanceof GPUPlayerView);
        // The GL view's private filter must be the same object as the static previewFilter, the
        // Brightness filter chosen above.
        assertTrue(VideoCropTrimActivity.previewFilter != null && VideoCropTrimActivity.previewFilter == ReflectionHelpers.getField(gl, "filter"));
        c.get().findViewById(R.id.img_music).performClick();
        // The music button's intent is kept so that its result can be delivered after recreation.
        Intent music = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop().destroy();
        // the screen was recreated (e.g. a configuration change) while the picker was on top
        c = Robolectric.buildActivity(VideoCropTrimActivity.class).create().start();
        shadowOf(c.get()).receiveResult(music, Activity.RESULT_OK, new Intent());
        c.resume();
        wrapper = c.get().findViewById(R.id.movie_wrapper);
        int views = 0;
        // Counts only the direct children of the wrapper that are GL player views; exactly one
        // must remain.
        for (int i = 0; i < wrapper.getChildCount(); i++) views += wrapper.getChildAt(i) instanceof GPUPlayerView ? 1 : 0;
        assertEquals(1, views);
    }
}
