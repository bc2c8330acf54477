package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoCropTrimActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.WatermarkActivity;
import i.b.a.c.b;

/** The other version's watermark and crop-and-trim editors open from their intents with the static state they read. */
@RunWith(RobolectricTestRunner.class)
public class OtherWatermarkScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_header)).getText().toString();
    }

    @Test
    public void watermarkEditorOpensOnThePickedVideoWithTheFontList() {
        AppConfig.videoPath = TestMedia.video(tmp.getRoot(), "in.mp4", 2, "160x120", true).getPath();
        WatermarkActivity wm = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Edit Video", header(wm));
        assertFalse(wm.isFinishing());
        ViewGroup fonts = (ViewGroup) ((ViewGroup) wm.findViewById(R.id.rv_font)).getChildAt(0);
        assertEquals(3, ((ViewGroup) fonts.getChildAt(0)).getChildCount());
    }

    @Test
    public void cropTrimEditorOpensOnTheCropResultInTheGpuView() {
        File cropped = TestMedia.video(tmp.getRoot(), "crop.mp4", 2, "160x120", true);
        AppConfig.cropOutputPath = cropped.getPath();
        VideoCropTrimActivity ct = Robolectric.buildActivity(VideoCropTrimActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cropped.getAbsolutePath(), AppConfig.videoPath);
        assertEquals("Edit Video", header(ct));
        ViewGroup wrapper = ct.findViewById(R.id.movie_wrapper);
        assertEquals(b.class, wrapper.getChildAt(0).getClass());
    }
}
