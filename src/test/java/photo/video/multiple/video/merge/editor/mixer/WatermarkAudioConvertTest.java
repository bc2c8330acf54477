package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.clip;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.luma;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.open;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.save;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.seconds;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;

import app.attrs.VideoUtils;

/** Add_watermark with a picked image cropped by uCrop, SaveAudio and Converter, on the 6.5 s clip with sound. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkAudioConvertTest {

    @Test
    public void pickedImageIsCroppedAndOverlaidAtTheTopLeft() throws Exception {
        // the picked 64x48 image goes to uCrop (16:9 window), whose 64x36 JPEG comes back as the overlay
        VideoToolsActivity a = open("Add_watermark");
        a.findViewById(R.id.ivSelectImage).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File red = new File(a.getExternalCacheDir(), "red.png");
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=red:s=64x48", "-frames:v", "1", red.getPath());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        UCropActivity uCrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        uCrop.findViewById(R.id.btn_crop).performClick();
        shadowOf(a).receiveResult(crop.intent, shadowOf(uCrop).getResultCode(), shadowOf(uCrop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        File out = save(a, video(a, "watermark.mp4"), "File already exists");
        assertEquals("160x120", TestMedia.probe(out.getPath(), "stream=width,height").replace("\n", "x"));
        assertEquals(81, luma(out.getPath(), "32:27:0:0"), 4);
        assertEquals(luma(clip(), "32:10:0:38"), luma(out.getPath(), "32:10:0:38"), 2);
    }

    @Test
    public void saveAudioWritesTheSoundIntoTheAudioFolder() throws Exception {
        VideoToolsActivity a = open("SaveAudio");
        a.findViewById(R.id.rbWav).performClick();
        File out = save(a, new File(VideoUtils.getAudioOutputDir(a), "sound.wav"), "File already exists");
        assertEquals("audio", TestMedia.probe(out.getPath(), "stream=codec_type"));
        assertEquals(6.5, seconds(out, "a"), 0.1);
    }

    @Test
    public void converterWritesTheVideoUnderTheChosenExtension() throws Exception {
        VideoToolsActivity a = open("Converter");
        a.findViewById(R.id.rbAVI).performClick();
        File out = save(a, video(a, "converted.avi"), "File already exists");
        assertArrayEquals(Files.readAllBytes(new File(clip()).toPath()), Files.readAllBytes(out.toPath()));
    }
}
