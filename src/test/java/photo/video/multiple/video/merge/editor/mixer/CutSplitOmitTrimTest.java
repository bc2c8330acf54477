/*
 * Exercises the range and split tools of VideoToolsActivity on a 6.5 s clip through the
 * ToolsScreen helpers. range opens a tool, moves the range bar to 1-6 s, and checks that the
 * preview follows. The tests save with a chosen name and compare the durations that
 * ToolsScreen.seconds reports for the output's "v" and "a" streams. The Splitter tests go through
 * the two-name dialog instead: first the refused names and their toasts, then a run whose first
 * output cannot be written.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.open;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.save;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.seconds;
import static photo.video.multiple.video.merge.editor.mixer.ToolsScreen.video;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The range tools on a 6.5 s clip: Cutter, Omit and Trimmer keep or drop 1-6 s; Splitter cuts at 2.5 s. */
@RunWith(RobolectricTestRunner.class)
public class CutSplitOmitTrimTest {

    /** Picks 1-6 s on the range bar (the bar keeps 5 s between its thumbs); the preview seeks to 1 s. */
    private static VideoToolsActivity range(String tool) throws Exception {
        VideoToolsActivity a = open(tool);
        ((CrystalRangeSeekbar) a.findViewById(R.id.rs_range_slider)).setMinStartValue(1).setMaxStartValue(6).apply();
        // The VideoView reports 1000 ms, which shows that applying the range bar moves the preview
        // to the new start.
        assertEquals(1000, ((VideoView) a.findViewById(R.id.videoView)).getCurrentPosition());
        return a;
    }

    @Test
    public void cutterKeepsTheRange() throws Exception {
        VideoToolsActivity a = range("Cutter");
        File out = save(a, video(a, "cut.mp4"), "name already exist");
        // Keeping 1-6 s of the clip gives 6 - 1 = 5 s, checked for both video and audio to within
        // 0.1 s.
        assertEquals(5.0, seconds(out, "v"), 0.1);
        assertEquals(5.0, seconds(out, "a"), 0.1);
    }

    @Test
    public void omitDropsTheRangeAndKeepsTheTail() throws Exception {
        VideoToolsActivity a = range("Omit");
        File out = save(a, video(a, "omit.mp4"), "name already exist");
        // Dropping 1-6 s leaves the first 1 s plus the last 6.5 - 6 = 0.5 s, so 6.5 - 5 = 1.5 s.
        assertEquals(1.5, seconds(out, "v"), 0.1);
        assertEquals(1.5, seconds(out, "a"), 0.1);
    }

    @Test
    public void trimmerCopiesTheRange() throws Exception {
        VideoToolsActivity a = range("Trimmer");
        File out = save(a, video(a, "trim.mp4"), "name already exist");
        assertEquals(5.0, seconds(out, "v"), 0.1);
        // The first line of the probe is the codec of the first stream, which must be h264.
        assertEquals("h264", TestMedia.probe(out.getPath(), "stream=codec_name").split("\n")[0]);
    }

    @Test
    public void splitterWritesBeforeAndAfterTheSplitAndChecksBothNames() throws Exception {
        VideoToolsActivity a = open("Splitter");
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(2500);
        a.findViewById(R.id.ivDone).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText one = d.findViewById(R.id.etFileName_1);
        EditText two = d.findViewById(R.id.etFileName_2);
        // Each row gives name 1, name 2 and the toast expected. Taken in order, they cover an
        // empty name 1, an empty name 2, a name 1 already taken, a name 2 equal to name 1, and a
        // name 2 already taken.
        String[][] refused = {{"", "", "Please Enter file name 1"}, {"part1", "", "Please Enter file name 2"},
                {"taken", "part2", "file 1 name already exist"}, {"part1", "part1", "file 2 name already exist"},
                {"part1", "taken", "file 2 name already exist"}};
        // An empty taken.mp4 in the output folder is enough for the name "taken" to count as
        // existing.
        video(a, "taken.mp4").createNewFile();
        for (String[] r : refused) {
            one.setText(r[0]);
            two.setText(r[1]);
            d.findViewById(R.id.ivAction).performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // Name 1 still holds "part1" from the last refused row, so only name 2 needs a new value.
        two.setText("part2");
        d.findViewById(R.id.ivAction).performClick();
        ToolsScreen.finish(a);
        // The two parts, 2.0 s and 4.5 s, add up to the whole 6.5 s clip.
        assertEquals(2.0, seconds(video(a, "part1.mp4"), "v"), 0.1);
        assertEquals(4.5, seconds(video(a, "part2.mp4"), "v"), 0.1);
    }

    @Test
    public void splitterWhoseFirstCutFailsSaysItAndStops() throws Exception {
        VideoToolsActivity a = open("Splitter");
        a.findViewById(R.id.ivDone).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etFileName_1)).setText("no/first"); // a folder that isn't there
        ((EditText) d.findViewById(R.id.etFileName_2)).setText("second");
        ToolsScreen.confirm(a, d);
        // Moves the main-thread clock forward 2 s so the failure handling posted there gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Video Not Split", ShadowToast.getTextOfLatestToast());
        // After the first cut fails, the second part is never written, and the screen stays open
        // for another try.
        assertFalse(video(a, "second.mp4").exists());
        assertFalse(a.isFinishing());
    }
}
