/*
 * Runs the app as a user would instead of checking it, all inside one test. launch grants the
 * requested permissions, optionally adds media files to the media store, and starts the launcher
 * activity. It then replays the click steps from the system properties, calling settle after each
 * one. settle steps the clock until the background work stops, then follows started and finished
 * screens on its own stack of ActivityControllers. It answers image picks, prints the view tree
 * and optionally saves screenshots. At the end, the files the app wrote are copied out.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import photo.video.multiple.video.merge.editor.mixer.croper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the app like a user: mvn -q test -Dtest=LaunchApp [-Dmedia=DIR] [-Dclick=id,id=text,id#2,back,...] [-Dshot=DIR]
 * [-Dout=DIR] (copies the files the app wrote under Android/media there at the end) [-Dpick=FILE] (the gallery's
 * answer to an image pick). It plays the host's part only: media store, gallery, permissions granted, clock, clicks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * Index 0 is the top screen. startIntents is kept at the same indices, so a finished screen's
     * start intent can be passed back with its result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private Application app;
    /**
     * Numbers the screenshot files so they sort in the order they were taken.
     */
    private int shots;
    /**
     * When null, image picks are only printed as intents for another app, never answered.
     */
    private final String pick = System.getProperty("pick");
    /**
     * ShadowToast keeps only the latest toast, so a toast is printed only when it differs from the
     * last one printed.
     */
    private String lastToast;

    @Test
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission the manifest requests is granted up front, so no permission request is
        // left waiting.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        System.out.println("application: " + app.getClass().getName());
        String media = System.getProperty("media");
        if (media != null) {
            File[] files = new File(media).listFiles();
            // listFiles gives null when the path is not a folder, and that case adds no media.
            for (File f : files == null ? new File[0] : files) {
                System.out.println("> media " + TestMedia.addToStore(app, f, new File(media).getName()));
            }
        }
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        // The first settle advances the clock by 11 s, longer than the 2 s given after each step.
        settle(Duration.ofSeconds(11));
        String clicks = System.getProperty("click", "");
        // "".split(",") would yield one empty step, so an empty property is turned into no steps.
        for (String step : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            System.out.println("> " + step);
            act(step.trim());
            settle(Duration.ofSeconds(2));
        }
        String out = System.getProperty("out");
        File written = new File(Environment.getExternalStorageDirectory(), "Android/media");
        if (out != null && written.isDirectory()) {
            new File(out).mkdirs();
            // Files are copied flat by their file name, so same-named files from different
            // subfolders replace each other in the out folder.
            for (Path p : Files.walk(written.toPath()).filter(Files::isRegularFile).toArray(Path[]::new)) {
                System.out.println("> out " + Files.copy(p, new File(out, p.getFileName().toString()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING) + " from " + written.toPath().relativize(p));
            }
        }
    }

    private void start(Intent intent, int requestCode) throws Exception {
        System.out.println("> start " + intent);
        // Only intents with an explicit component can be started here; the class is loaded by name
        // and must be an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // Both lists are prepended before setup, so the new screen is already the top one while it
        // is being created.
        stack.add(0, c);
        startIntents.add(0, intent);
        c.setup();
    }

    /** Lets the clock and the background work run, follows started and finished screens, prints the screen. */
    private void settle(Duration clock) throws Exception {
        // A wall-clock cap of 10 minutes on waiting for busy work, so a hung job cannot stall the
        // run forever.
        long deadline = System.currentTimeMillis() + 600_000;
        boolean moved = true;
        while (moved) {
            moved = false;
            do {
                // Steps the main looper 100 ms at a time and sleeps 20 ms of real time, so
                // background threads get to progress between steps.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            } while (busy() && System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(clock);
            // If work is still running after the clock jump, another round is taken.
            moved = busy() && System.currentTimeMillis() < deadline;
            // Only one started intent is taken per round; setting moved makes the loop come back
            // for any others.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next, -1);
                moved = true;
            } else if (next != null && pick != null && String.valueOf(next.getType()).startsWith("image/")
                    && (Intent.ACTION_PICK.equals(next.getAction()) || Intent.ACTION_GET_CONTENT.equals(next.getAction()))) {
                System.out.println("> the gallery answers " + next + " with " + pick);
                shadowOf(stack.get(0).get()).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pick))));
                moved = true;
            } else if (next != null) {
                System.out.println("> intent for another app: " + next);
            }
            for (int i = 0; i < stack.size(); i++) {
                Activity done = stack.get(i).get();
                if (!done.isFinishing()) {
                    continue;
                }
                stack.remove(i);
                Intent startedWith = startIntents.remove(i);
                System.out.println("> finished " + done.getClass().getSimpleName());
                // After the removal, index i holds the screen that was below the finished one, if
                // there is one, and that screen receives the result.
                if (i < stack.size()) {
                    org.robolectric.shadows.ShadowActivity sd = shadowOf(done);
                    try {
                        shadowOf(stack.get(i).get()).receiveResult(startedWith, sd.getResultCode(), sd.getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                }
                // Only when the top screen finished does the one below it come back to the front
                // and get resumed.
                if (i == 0 && !stack.isEmpty()) {
                    stack.get(0).resume();
                }
                moved = true;
                // Undoes the step past the removed entry, so the entry that moved into index i is
                // checked next.
                i--;
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast \"" + toast + "\"");
            lastToast = toast;
        }
        print();
    }

    private boolean busy() {
        // Work counts as running while any child process is alive, any thread name starts with
        // "ffmpeg-", an AsyncTask pool thread is active, or the main looper has pending work.
        return ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive)
                || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("ffmpeg-"))
                || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                || !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog takes precedence, so clicks land on the dialog rather than on the
        // screen beneath it.
        if (d != null && d.isShowing()) {
            return d.getWindow().getDecorView();
        }
        return stack.isEmpty() ? null : stack.get(0).get().getWindow().getDecorView();
    }

    private void print() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("== no screen (the app ended)");
            return;
        }
        Activity a = stack.get(0).get();
        System.out.println("== screen " + a.getClass().getSimpleName() + " title=" + a.getTitle());
        walk(a.getWindow().getDecorView(), "  ");
        shot(a.getWindow().getDecorView(), a.getClass().getSimpleName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("== dialog");
            walk(d.getWindow().getDecorView(), "  ");
            shot(d.getWindow().getDecorView(), "dialog");
        }
    }

    private void walk(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, such as 0x7f0a0001 >>> 24 == 0x7f, are printed by
        // resource name.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
            text += " checked";
        }
        if (v instanceof ProgressBar) {
            text += " " + ((ProgressBar) v).getProgress();
        }
        if (v.isSelected()) {
            text += " selected";
        }
        // Views with neither an id nor any text are not printed, but their children are still
        // walked.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    private void shot(View v, String name) throws Exception {
        String dir = System.getProperty("shot");
        // Bitmap.createBitmap needs a positive width and height, so views that were never laid out
        // are skipped.
        if (dir == null || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        new File(dir).mkdirs();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // For example, the third shot of a dialog is saved as "03-dialog.png".
        File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  shot " + f);
    }

    /**
     * One step: "back", "id" (click), "id#k" (the k-th such view, from 1), "id=value": types into an
     * EditText, moves a SeekBar as the user (fromUser), sets a range "min:max" on a CrystalRangeSeekbar
     * or a window "left:top:right:bottom" (bitmap pixels) on a CropImageView.
     */
    private void act(String step) {
        if (step.equals("back")) {
            stack.get(0).get().onBackPressed();
            return;
        }
        String value = null;
        // "etName=clip" splits into the step "etName" and the value "clip"; a step that starts
        // with "=" keeps the whole text as its id.
        int eq = step.indexOf('=');
        if (eq > 0) {
            value = step.substring(eq + 1);
            step = step.substring(0, eq);
        }
        int nth = 1;
        int hash = step.indexOf('#');
        if (hash > 0) {
            // "ivPlay#2" selects the second visible ivPlay in tree order.
            nth = Integer.parseInt(step.substring(hash + 1));
            step = step.substring(0, hash);
        }
        int id = app.getResources().getIdentifier(step, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        find(root(), id, found);
        if (found.size() < nth) {
            throw new IllegalStateException("no view #" + step + " (" + nth + ") on this screen");
        }
        View v = found.get(nth - 1);
        if (value == null) {
            v.performClick();
        } else if (v instanceof EditText) {
            ((EditText) v).setText(value);
        } else if (v instanceof ProgressBar) {
            // Calls ProgressBar's hidden setProgressInternal(progress, fromUser true, animate
            // false), so listeners see a change made by the user.
            ReflectionHelpers.callInstanceMethod(ProgressBar.class, v, "setProgressInternal",
                    ClassParameter.from(int.class, Integer.parseInt(value)), ClassParameter.from(boolean.class, true),
                    ClassParameter.from(boolean.class, false));
        } else if (v instanceof CrystalRangeSeekbar) {
            // The value is "min:max", for example "1:6".
            String[] r = value.split(":");
            ((CrystalRangeSeekbar) v).setMinStartValue(Float.parseFloat(r[0])).setMaxStartValue(Float.parseFloat(r[1])).apply();
        } else if (v instanceof CropImageView) {
            // The value is "left:top:right:bottom" in bitmap pixels, for example "20:10:60:50".
            String[] r = value.split(":");
            ((CropImageView) v).setCropRect(new Rect(Integer.parseInt(r[0]), Integer.parseInt(r[1]),
                    Integer.parseInt(r[2]), Integer.parseInt(r[3])));
        } else {
            throw new IllegalStateException("can't set a value on " + v);
        }
    }

    private void find(View v, int id, List<View> found) {
        // Invisible subtrees are skipped here just as in walk, so only views that were printed can
        // be acted on.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }
}
