/*
 * Covers the home screen's permission gate, the folder picker, the tools screen and the merge flow
 * that ends on the creations screen. Clips are made with ffmpeg and added to the media store by
 * store; views and texts walk the activity's view tree to find visible views by id. add replays a
 * picker result without running the picker, and done fills and confirms the name dialog. Merges
 * run for real, so until waits much longer than the other tests' loops, and outputs are read from
 * VideoUtils.getVideoOutputDir.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.attrs.VideoUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Home start, picking a video, the tools screen and the Merger tool end to end. */
@RunWith(RobolectricTestRunner.class)
public class SelectAndMergeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStorage() {
        // The app reads the storage root once per process; each test has its own.
        VideoUtils.mediaRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/";
    }

    /** A clip with sound made by ffmpeg, put in the media store folder; answers its store path. */
    private String store(String folder, String name, int seconds, String size) throws Exception {
        // Every clip has sound; seconds and size ("160x120") pass through to TestMedia.video.
        return TestMedia.addToStore(app, TestMedia.video(tmp.getRoot(), name, seconds, size, true), folder);
    }

    /**
     * Up to 3000 tries with 20 ms sleeps, about 60 s, to leave room for real merges.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first, parent before children, so list order follows the tree. Only a view's own
     * visibility is checked, so a VISIBLE child inside a GONE parent is still collected.
     */
    private static List<View> views(View v, int id, List<View> out) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), id, out);
        }
        return out;
    }

    private static List<View> views(Activity a, int id) {
        return views(a.getWindow().getDecorView(), id, new ArrayList<>());
    }

    /**
     * Casts each match to TextView, so an id of any other view type throws ClassCastException.
     */
    private static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(a, id)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static VideoToolsActivity tools(String path) {
        VideoToolsActivity t = Robolectric.buildActivity(VideoToolsActivity.class,
                new Intent().putExtra("videoPath", path)).setup().get();
        // Runs work the screen posted during setup, such as filling the first row.
        shadowOf(Looper.getMainLooper()).idle();
        return t;
    }

    /** Add, then the picker's answer (RESULT_OK with "videoPath") comes back to the request. */
    private static void add(VideoToolsActivity t, String path) {
        t.findViewById(R.id.ivAdd).performClick();
        // Only the request intent is needed; the picker screen itself is never built.
        Intent pick = shadowOf(t).getNextStartedActivity();
        // receiveResult hands RESULT_OK with "videoPath" to the request that matches this intent.
        shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("videoPath", path));
    }

    private static void done(VideoToolsActivity t, String name) {
        t.findViewById(R.id.ivDone).performClick();
        // Assumes ivDone opened the name dialog; otherwise this is an older dialog or null.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etFileName)).setText(name);
        d.findViewById(R.id.ivAction).performClick();
    }

    @Test
    public void startAsksForVideoPermissionAndOpensPickerOnlyWhenGranted() {
        String[] video = {Manifest.permission.READ_MEDIA_VIDEO};
        // Denied first, so the start button must ask for the permission.
        shadowOf(app).denyPermissions(video);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a permission request as a started activity whose intent names the
        // permissions.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(video[0], ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, video)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // The denied answer gives a toast and starts no screen.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission denied"));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(app).grantPermissions(video);
        main.findViewById(R.id.ivStart).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectVideoActivity.class.getName(), open.getComponent().getClassName());
        // getFlags equals exactly FLAG_ACTIVITY_SINGLE_TOP, so no other flag is set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, open.getFlags());
    }

    @Test
    public void pickerListsFoldersSwitchesFolderAndOpensToolsWithThePath() throws Exception {
        store("Alpha", "a.mp4", 2, "160x120");
        String b = store("Beta", "b.mp4", 2, "160x120");
        store("Beta", "c.mp4", 2, "160x120");
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        // The picker opens on the first folder, Alpha, with its single clip.
        until(() -> views(picker, R.id.ivThumb).size() == 1);
        assertEquals(List.of("Alpha", "Beta"), texts(picker, R.id.tvFolderName));
        views(picker, R.id.tvFolderName).get(1).performClick();
        // After tapping Beta, its two clips show.
        until(() -> views(picker, R.id.ivThumb).size() == 2);
        views(picker, R.id.ivThumb).get(0).performClick();
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoToolsActivity.class.getName(), open.getComponent().getClassName());
        // Only the parent folder is compared, since which Beta clip lists first is not fixed.
        assertEquals(new File(b).getParent(), new File(open.getStringExtra("videoPath")).getParent());
    }

    @Test
    public void pickerWithoutVideoFoldersClosesItsWaitDialog() throws Exception {
        // No clips are stored, so the folder scan finds nothing.
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog shown during setup must still close with an empty result.
        until(() -> !wait.isShowing());
        assertTrue(views(picker, R.id.tvFolderName).isEmpty());
    }

    @Test
    public void toolsListFifteenSwapTheFragmentAndDoneOpensTheToolsDialog() throws Exception {
        String a = store("Alpha", "a.mp4", 2, "160x120");
        VideoToolsActivity t = tools(a);
        // The store names files "<name>-<n>.mp4": a dash, so the tools work on a copy.
        assertTrue(new File(app.getFilesDir(), "VideoMerger/" + new File(a).getName()).isFile());
        // Fifteen tool icons; the first one, the merger, starts selected.
        assertEquals(15, views(t, R.id.ivTools).size());
        assertTrue(views(t, R.id.ivTools).get(0).isSelected());
        // Only the merger fragment has the add button.
        assertEquals(1, views(t, R.id.ivAdd).size());
        // Index 7 is the Mute tool, as currentTool shows.
        views(t, R.id.ivTools).get(7).performClick();
        assertEquals("Mute", t.currentTool);
        assertTrue(views(t, R.id.ivTools).get(7).isSelected());
        assertFalse(views(t, R.id.ivTools).get(0).isSelected());
        // Swapping out the merger fragment removes its add button.
        assertEquals(0, views(t, R.id.ivAdd).size());
        t.findViewById(R.id.ivDone).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.etFileName).isShown());
    }

    @Test
    public void mergerListsTheVideoAddsThroughThePickerAndRemovesRows() throws Exception {
        String a = store("Alpha", "a.mp4", 3, "160x120");
        String b = store("Alpha", "b.mp4", 2, "160x120");
        String c = store("Alpha", "c.mp4", 2, "160x120");
        VideoToolsActivity t = tools(a);
        assertEquals(List.of(new File(a).getName()), texts(t, R.id.tvFileName));
        // A 3 s clip is shown as hours, minutes, seconds: 00:00:03.
        assertEquals(List.of("00:00:03"), texts(t, R.id.tvFileDuration));
        // A small clip shows a size between 0.01 and 0.09 MB.
        assertTrue(texts(t, R.id.tvFileSize).get(0).matches("0\\.0[1-9] MB"));
        t.findViewById(R.id.ivAdd).performClick();
        IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, since the upper bits of a request code can carry
        // routing data.
        assertEquals(101, pick.requestCode & 0xffff);
        // The real picker is built from the request intent, so it lists all three Alpha clips.
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class, pick.intent).setup().get();
        until(() -> views(picker, R.id.ivThumb).size() == 3);
        views(picker, R.id.ivThumb).get(0).performClick();
        // Tapping a thumb in this mode returns a result and finishes instead of opening tools.
        assertTrue(picker.isFinishing());
        shadowOf(t).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The returned clip is added as a second row.
        assertEquals(2, views(t, R.id.tvFileName).size());
        add(t, b);
        add(t, c);
        List<String> names = texts(t, R.id.tvFileName);
        views(t, R.id.ivRemove).get(0).performClick();
        // Index 2 is counted after the first removal: of rows 0..3, row 0 goes, then row 3 (now at
        // 2), leaving rows 1 and 2.
        views(t, R.id.ivRemove).get(2).performClick();
        assertEquals(names.subList(1, 3), texts(t, R.id.tvFileName));
    }

    @Test
    public void mergerRefusesFewerThanTwoVideosAnEmptyAndAnExistingName() throws Exception {
        String a = store("Alpha", "a.mp4", 2, "160x120");
        VideoToolsActivity t = tools(a);
        t.findViewById(R.id.ivDone).performClick();
        assertEquals("Please select at least 2 videos.", ShadowToast.getTextOfLatestToast());
        // With one video the check fails before any dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
        // The same clip may be added twice to reach two rows.
        add(t, a);
        done(t, "");
        assertEquals("Please Enter file name", ShadowToast.getTextOfLatestToast());
        // A file named taken.mp4 already in the output folder makes the name "taken" clash.
        assertTrue(new File(VideoUtils.getVideoOutputDir(app), "taken.mp4").createNewFile());
        done(t, "taken");
        assertEquals("name already exist", ShadowToast.getTextOfLatestToast());
        // The name dialog stays open after a clash so the name can be changed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(t).getNextStartedActivity());
    }

    @Test
    public void mergerJoinsVideosOfOtherSizesShowsProgressAndOpensCreations() throws Exception {
        String a = store("Alpha", "a.mp4", 1, "160x120");
        String b = store("Alpha", "b.mp4", 2, "320x240");
        VideoToolsActivity t = tools(a);
        add(t, b);
        // The space in the name becomes an underscore in the file name.
        done(t, "my clip");
        Dialog progress = ShadowDialog.getLatestDialog();
        // peek leaves the intent in place so the next line can take it.
        until(() -> shadowOf(t).peekNextStartedActivity() != null);
        assertEquals(CreationActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertTrue(t.isFinishing());
        assertFalse(progress.isShowing());
        // After closing, the progress dialog still shows a positive whole percentage.
        assertTrue(((TextView) progress.findViewById(R.id.tvPer)).getText().toString().matches("[1-9][0-9]*%"));
        String out = new File(VideoUtils.getVideoOutputDir(app), "my_clip.mp4").getPath();
        // 1 s + 2 s clips give about 3 s, though the frame sizes differ.
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(out, "format=duration")), 0.3);
    }

    @Test
    public void mergerTakesAClipWithoutSoundAndANameWithAQuote() throws Exception {
        String a = store("Alpha", "a.mp4", 1, "160x120");
        File silent = TestMedia.video(tmp.getRoot(), "silent.mp4", 2, "160x120", false);
        VideoToolsActivity t = tools(a);
        add(t, silent.getPath());
        // A quote in the name is kept in the file name, with the space again turned into an
        // underscore.
        done(t, "tom's clip");
        until(() -> shadowOf(t).peekNextStartedActivity() != null);
        String out = new File(VideoUtils.getVideoOutputDir(app), "tom's_clip.mp4").getPath();
        // The output has both a video and an audio stream although the second clip had no sound.
        assertEquals("video\naudio", TestMedia.probe(out, "stream=codec_type"));
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(out, "format=duration")), 0.3);
    }
}
