package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.attrs.VideoUtils;
import app.model.ToolItem;

/** The user's part for the tool tests: a clip, the tools screen, a tool from its list, the name dialog, the wait. */
abstract class ToolsScreen {

    private static File clip;

    /** A 6.5 s 160x120 clip with sound and a key frame each second (as a phone records), made once. */
    static String clip() throws Exception {
        if (clip == null) {
            File dir = Files.createTempDirectory("tools").toFile();
            dir.deleteOnExit();
            clip = new File(dir, "clip.mp4");
            clip.deleteOnExit();
            TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15", "-f", "lavfi",
                    "-i", "sine=frequency=440", "-t", "6.5", "-pix_fmt", "yuv420p", "-g", "15", "-bf", "0", "-c:a", "aac",
                    clip.getPath());
        }
        return clip.getPath();
    }

    /** Opens VideoToolsActivity on the clip and clicks the named tool in its tools list. */
    static VideoToolsActivity open(String tool) throws Exception {
        return open(tool, clip());
    }

    /** Opens VideoToolsActivity on the video and clicks the named tool in its tools list. */
    static VideoToolsActivity open(String tool, String path) throws Exception {
        TestMedia.register(path);
        VideoToolsActivity a = Robolectric.buildActivity(VideoToolsActivity.class,
                new Intent().putExtra("videoPath", path)).setup().get();
        List<View> icons = new ArrayList<>();
        find(a.findViewById(R.id.rvTools), R.id.ivTools, icons);
        List<String> names = new ArrayList<>();
        for (ToolItem t : VideoUtils.getToolList()) {
            names.add(t.getName());
        }
        icons.get(names.indexOf(tool)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void find(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /**
     * Done, then the name dialog: an empty name and the name of an existing file are refused with
     * a toast, then the output's name is typed; waits for the job and returns the output file.
     */
    static File save(VideoToolsActivity a, File out, String takenToast) throws Exception {
        a.findViewById(R.id.ivDone).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ivAction).performClick();
        assertEquals("Please Enter file name", ShadowToast.getTextOfLatestToast());
        String ext = out.getName().substring(out.getName().lastIndexOf('.'));
        new File(out.getParent(), "taken" + ext).createNewFile();
        ((EditText) d.findViewById(R.id.etFileName)).setText("taken");
        d.findViewById(R.id.ivAction).performClick();
        assertEquals(takenToast, ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.etFileName)).setText(out.getName().replace(ext, ""));
        d.findViewById(R.id.ivAction).performClick();
        finish(a);
        return out;
    }

    /**
     * Done, then the name dialog with the name in a folder that isn't there: confirms and answers
     * what the tool tells (see {@link #confirm}).
     */
    static String saveUnwritable(VideoToolsActivity a, String name) throws Exception {
        a.findViewById(R.id.ivDone).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etFileName)).setText("no/" + name);
        return confirm(a, d);
    }

    /**
     * Confirms the name dialog and lets ffmpeg and the main looper run until a new toast shows or
     * the screen finishes; answers the latest toast.
     */
    static String confirm(VideoToolsActivity a, Dialog d) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        d.findViewById(R.id.ivAction).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !a.isFinishing() && ShadowToast.shownToastCount() == toasts
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets ffmpeg and the main looper run until the screen finishes; CreationActivity is opened. */
    static void finish(VideoToolsActivity a) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(CreationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** An output file of the Video folder. */
    static File video(VideoToolsActivity a, String name) {
        return new File(VideoUtils.getVideoOutputDir(a), name);
    }

    /** ffprobe's duration of the file (or of its first stream of the type "v" or "a"), in seconds. */
    static double seconds(File f, String stream) {
        return Double.parseDouble(TestMedia.run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries",
                "stream=duration", "-of", "default=nw=1:nk=1", f.getPath()).trim());
    }

    /** The mean luma of a region "w:h:x:y" of the frame at 1 s (ffmpeg signalstats). */
    static double luma(String path, String region) {
        String out = TestMedia.run("ffmpeg", "-v", "error", "-ss", "1", "-i", path, "-frames:v", "1", "-vf",
                "crop=" + region + ",signalstats,metadata=print:key=lavfi.signalstats.YAVG:file=-", "-f", "null", "-");
        return Double.parseDouble(out.split("YAVG=")[1].split("\\s")[0]);
    }
}
