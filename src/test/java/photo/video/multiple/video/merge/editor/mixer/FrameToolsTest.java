/*
 * Checks the picture and speed tools of VideoToolsActivity on the 6.5 s 160x120 clip. Each test
 * opens a tool through ToolsScreen, sets its control, saves, and probes the output. It compares
 * the frame size, the stream types, the durations, or the luma of regions against the source clip.
 * Luma regions are written as width:height:x:y, the same order used for the crop windows.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.clip;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.luma;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.open;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.save;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.saveUnwritable;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.seconds;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.video;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.video.multiple.video.merge.editor.mixer.croper.CropImageView;

/** The picture and speed tools on the 6.5 s 160x120 clip. */
@RunWith(RobolectricTestRunner.class)
public class FrameToolsTest {

    private static String size(File f) {
        // The probe puts the width and the height on separate lines, so "160\n120" becomes
        // "160x120".
        return TestMedia.probe(f.getPath(), "stream=width,height").replace("\n", "x");
    }

    /** The crop view shows the clip's first frame; the window is set to 40x40 at (20,10) or 80x80 at (20,10). */
    private static VideoToolsActivity window(String tool, int side) throws Exception {
        VideoToolsActivity a = open(tool);
        CropImageView crop = a.findViewById(R.id.cropImageView);
        // The initial window is inset by a tenth on each side: 160 / 10 = 16 and 120 / 10 = 12,
        // giving (16,12)-(144,108).
        assertEquals(new Rect(16, 12, 144, 108), crop.getCropRect());
        // For side 40 this gives Rect(20, 10, 60, 50), and for side 80 it gives Rect(20, 10, 100,
        // 90).
        crop.setCropRect(new Rect(20, 10, 20 + side, 10 + side));
        return a;
    }

    @Test
    public void removeWatermarkClearsOnlyTheWindow() throws Exception {
        VideoToolsActivity a = window("Remove_watermark", 40);
        File out = save(a, video(a, "delogo.mp4"), "name already exist");
        assertEquals("160x120", size(out));
        // The 30x30 region at (25,15) spans 25..55 by 15..45, which lies inside the 40x40 window
        // at (20,10), so it must change by more than 5. The 40x40 region at (100,60) lies outside
        // the window and must match to within 2.
        assertTrue(Math.abs(luma(out.getPath(), "30:30:25:15") - luma(clip(), "30:30:25:15")) > 5);
        assertEquals(luma(clip(), "40:40:100:60"), luma(out.getPath(), "40:40:100:60"), 2);
    }

    @Test
    public void cropKeepsTheWindow() throws Exception {
        VideoToolsActivity a = window("Crop", 80);
        File out = save(a, video(a, "crop.mp4"), "name already exist");
        assertEquals("80x80", size(out));
        // The source region at the window's corner (20,10) must match the output's top-left 80x80.
        assertEquals(luma(clip(), "80:80:20:10"), luma(out.getPath(), "80:80:0:0"), 2);
    }

    @Test
    public void muteDropsTheSound() throws Exception {
        VideoToolsActivity a = open("Mute");
        File out = save(a, video(a, "mute.mp4"), "File already exists");
        // With the sound dropped, the probe lists only a single "video" stream type.
        assertEquals("video", TestMedia.probe(out.getPath(), "stream=codec_type"));
    }

    @Test
    public void flipVerticalTurnsThePictureUpsideDown() throws Exception {
        VideoToolsActivity a = open("Flip");
        a.findViewById(R.id.rbVertical).performClick();
        File out = save(a, video(a, "flip.mp4"), "File already exists");
        // The bottom 20 rows of the source (y 100..119) must show up as the output's top 20 rows.
        assertEquals(luma(clip(), "160:20:0:100"), luma(out.getPath(), "160:20:0:0"), 2);
    }

    @Test
    public void rotate270SwapsWidthAndHeight() throws Exception {
        VideoToolsActivity a = open("Rotate");
        a.findViewById(R.id.rb270).performClick();
        File out = save(a, video(a, "rotate.mp4"), "File already exists");
        assertEquals("120x160", size(out));
        // The rightmost 20-pixel column strip of the source (x 140..159, 120 tall) must become the
        // top 120x20 strip of the 120x160 output.
        assertEquals(luma(clip(), "20:120:140:0"), luma(out.getPath(), "120:20:0:0"), 2);
    }

    @Test
    public void slowAndFastChangeTheDurationByTheChosenSpeed() throws Exception {
        VideoToolsActivity a = open("Slow");
        a.findViewById(R.id.rb08).performClick();
        File slow = save(a, video(a, "slow.mp4"), "File already exists");
        // Speed 0.8 stretches the clip to 6.5 / 0.8 = 8.125 s.
        assertEquals(6.5 / 0.8, seconds(slow, "v"), 0.1);
        a = open("Fast");
        a.findViewById(R.id.rb20).performClick();
        File fast = save(a, video(a, "fast.mp4"), "File already exists");
        // Speed 2.0 halves it to 3.25 s, and the audio must follow as well.
        assertEquals(6.5 / 2, seconds(fast, "v"), 0.1);
        assertEquals(6.5 / 2, seconds(fast, "a"), 0.1);
    }

    @Test
    public void slowFastAndMuteThatFailSayItAndStay() throws Exception {
        // saveUnwritable returns the toast shown; each of the three tools must report "Video Not
        // Save" and keep its screen open.
        for (String tool : new String[]{"Slow", "Fast", "Mute"}) {
            VideoToolsActivity a = open(tool);
            assertEquals("Video Not Save", saveUnwritable(a, tool));
            assertFalse(a.isFinishing());
        }
    }
}
