package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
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
import java.util.function.BooleanSupplier;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Ui.FastSlowMotionActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.FlipActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.RotateActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoConvertActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoCropActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoPickerActivity;
import photo.video.multiple.video.merge.editor.mixer.VideoCrop.view.VideoSliceSeekBarH;
import photo.video.multiple.video.merge.editor.mixer.trimmer.TrimmerActivity;
import photo.video.multiple.video.merge.editor.mixer.trimmer.VideoTrimmer;

/** The other version's tool screens open from their intents with the static state they read. */
@RunWith(RobolectricTestRunner.class)
public class OtherToolScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File video(String name) {
        return TestMedia.video(tmp.getRoot(), name, 2, "160x120", false);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_header)).getText().toString();
    }

    @Test
    public void pickerListsFoldersThenVideosAndOpensTheChosenTool() throws Exception {
        String path = TestMedia.addToStore(RuntimeEnvironment.getApplication(), video("a.mp4"), "Clips");
        AppConfig.toolType = "4";
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        waitFor(() -> picker.folderAdapter != null);
        View folders = picker.findViewById(R.id.rv_folder);
        assertEquals(2, picker.folderAdapter.getItemCount());
        TextView first = folders.findViewById(R.id.tv_folder_name);
        assertEquals("All", first.getText().toString());
        ((View) first.getParent()).performClick();
        View videos = picker.findViewById(R.id.rv_images);
        waitFor(() -> videos.findViewById(R.id.ivThumb) != null);
        assertEquals("All", header(picker));
        videos.findViewById(R.id.ivThumb).performClick();
        assertEquals(path, AppConfig.videoPath);
        assertEquals(FastSlowMotionActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void fastSlowOpens() {
        AppConfig.videoPath = video("b.mp4").getPath();
        Activity a = Robolectric.buildActivity(FastSlowMotionActivity.class).setup().get();
        assertEquals("Fast and Slow motion", header(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void flipOpensAndShowsItsChoices() {
        AppConfig.videoPath = video("c.mp4").getPath();
        Activity a = Robolectric.buildActivity(FlipActivity.class).setup().get();
        a.findViewById(R.id.tv_flip).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_flip).getVisibility());
    }

    @Test
    public void rotateOpensAndShowsItsChoices() {
        AppConfig.videoPath = video("d.mp4").getPath();
        Activity a = Robolectric.buildActivity(RotateActivity.class).setup().get();
        a.findViewById(R.id.tv_rotate).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_rotate).getVisibility());
    }

    @Test
    public void convertListsFormatsAndRefusesTheSourceFormat() {
        AppConfig.videoPath = video("e.mp4").getPath();
        Activity a = Robolectric.buildActivity(VideoConvertActivity.class).setup().get();
        assertEquals(".mp4", ((TextView) a.findViewById(R.id.tv_default)).getText().toString());
        a.findViewById(R.id.rv_extension).findViewById(R.id.iv_extension).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        assertEquals("Video is already in mp4", text.getText().toString());
    }

    @Test
    public void cropOpensWithTheWholeVideoSelected() throws Exception {
        File f = video("f.mp4");
        // a device answers the rotation of an unrotated video with "0"
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        AppConfig.videoPath = f.getPath();
        VideoCropActivity a = Robolectric.buildActivity(VideoCropActivity.class).setup().get();
        waitFor(() -> "00:02".equals(((TextView) a.findViewById(R.id.tvDuration)).getText().toString()));
        VideoSliceSeekBarH slice = a.findViewById(R.id.tmbProgress);
        assertEquals(0, slice.getLeftProgress());
        assertEquals(new Rect(0, 0, 160, 120), VideoCropActivity.cropVideoView.getCropRect());
    }

    @Test
    public void trimmerOpensForTheAudioTool() {
        AppConfig.toolType = "7";
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTrimmer.from(Uri.fromFile(video("g.mp4")).toString()).start(picker);
        Activity trimmer = Robolectric.buildActivity(TrimmerActivity.class, shadowOf(picker).getNextStartedActivity())
                .setup().get();
        assertEquals("Video to Audio", header(trimmer));
    }
}
