/*
 * Robolectric tests run three tools of VideoToolsActivity, Add_watermark, SaveAudio and Converter,
 * through ToolsScreen's static helpers, and check the outputs with ffprobe, pixel luma or byte
 * equality. Each test opens the screen on a tool, sets options with its radio buttons or image
 * picker, and saves to a file whose probed streams, size and length are compared with the clip. In
 * the watermark test the image pick goes through a real uCrop activity, whose result is passed
 * back by hand. The last test delivers such a result to a screen that has been recreated.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.clip;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.luma;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.open;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.save;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.saveUnwritable;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.seconds;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;

import app.attrs.VideoUtils;

/** Add_watermark with a picked image cropped by uCrop, SaveAudio and Converter, on the 6.5 s clip with sound (and a silent one). */
@RunWith(RobolectricTestRunner.class)
public class WatermarkAudioConvertTest {

    @Test
    public void pickedImageIsCroppedAndOverlaidAtTheTopLeft() throws Exception {
        // the picked 64x48 image goes to uCrop (16:9 window), whose 64x36 JPEG comes back as the overlay
        VideoToolsActivity a = open("Add_watermark");
        // Selecting an image starts a pick intent for a result.
        a.findViewById(R.id.ivSelectImage).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File red = new File(a.getExternalCacheDir(), "red.png");
        // ffmpeg's lavfi source writes a one-frame 64x48 red PNG.
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=red:s=64x48", "-frames:v", "1", red.getPath());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        // Handling the picked image starts uCrop for a result.
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // uCrop runs as a real activity on the crop intent; its crop button sets the result that
        // is forwarded to the screen.
        UCropActivity uCrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        uCrop.findViewById(R.id.btn_crop).performClick();
        shadowOf(a).receiveResult(crop.intent, shadowOf(uCrop).getResultCode(), shadowOf(uCrop).getResultIntent());
        // Idling lets the screen process the crop result before saving.
        shadowOf(Looper.getMainLooper()).idle();
        File out = save(a, video(a, "watermark.mp4"), "File already exists");
        // The overlay keeps the video's 160x120 size.
        assertEquals("160x120", TestMedia.probe(out.getPath(), "stream=width,height").replace("\n", "x"));
        // Crop arguments are w:h:x:y, so this measures the 32x27 block at the top-left corner,
        // where the overlay is. It must read 81 within 4.
        assertEquals(81, luma(out.getPath(), "32:27:0:0"), 4);
        // A strip 10 rows high at y 38, below the overlay, must match the source clip within 2.
        assertEquals(luma(clip(), "32:10:0:38"), luma(out.getPath(), "32:10:0:38"), 2);
    }

    @Test
    public void saveAudioWritesTheSoundIntoTheAudioFolder() throws Exception {
        VideoToolsActivity a = open("SaveAudio");
        a.findViewById(R.id.rbWav).performClick();
        File out = save(a, new File(VideoUtils.getAudioOutputDir(a), "sound.wav"), "File already exists");
        assertEquals("audio", TestMedia.probe(out.getPath(), "stream=codec_type"));
        assertEquals("wav", TestMedia.probe(out.getPath(), "format=format_name"));
        // The saved WAV lasts as long as the 6.5 s clip.
        assertEquals(6.5, seconds(out, "a"), 0.1);
    }

    @Test
    public void converterWritesTheVideoUnderTheChosenExtension() throws Exception {
        VideoToolsActivity a = open("Converter");
        a.findViewById(R.id.rbAVI).performClick();
        File out = save(a, video(a, "converted.avi"), "File already exists");
        // The output's bytes equal the clip's bytes, so this file is the clip under the chosen
        // .avi name.
        assertArrayEquals(Files.readAllBytes(new File(clip()).toPath()), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void watermarkGoesOnAVideoWithoutSound() throws Exception {
        // The last argument false makes a 2 s clip without an audio track.
        File silent = TestMedia.video(Files.createTempDirectory("silent").toFile(), "silent.mp4", 2, "160x120", false);
        VideoToolsActivity a = open("Add_watermark", silent.getPath());
        File out = save(a, video(a, "silentmark.mp4"), "File already exists");
        // The output has only a video stream, because there is no sound to carry over.
        assertEquals("video", TestMedia.probe(out.getPath(), "stream=codec_type"));
        assertEquals(2.0, seconds(out, "v"), 0.1);
    }

    @Test
    public void converterThatCannotWriteSaysItAndStays() throws Exception {
        VideoToolsActivity a = open("Converter");
        // When the output cannot be written, the user sees this message and stays on the screen.
        assertEquals("Video Not Convert", saveUnwritable(a, "converted"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void cropThatEndsAfterTheScreenIsRecreatedIsDropped() throws Exception {
        TestMedia.register(clip());
        ActivityController<VideoToolsActivity> c = Robolectric.buildActivity(VideoToolsActivity.class,
                new Intent().putExtra("videoPath", clip())).setup();
        File red = new File(c.get().getExternalCacheDir(), "red.png");
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=red:s=64x48", "-frames:v", "1", red.getPath());
        // The crop request targets crop.jpg beside the red image.
        UCrop.of(Uri.fromFile(red), Uri.fromFile(new File(red.getParent(), "crop.jpg"))).start(c.get()); // as the tool does
        Intent crop = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        UCropActivity uCrop = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        uCrop.findViewById(R.id.btn_crop).performClick();
        VideoToolsActivity a = c.recreate().get(); // e.g. turned while the crop screen shows
        // The result reaches the new instance, which was opened only with a video path.
        shadowOf(a).receiveResult(crop, shadowOf(uCrop).getResultCode(), shadowOf(uCrop).getResultIntent());
        // The late crop does not switch the recreated screen away from its Merger tool.
        assertEquals("Merger", a.currentTool);
    }
}
