/*
 * Robolectric tests for the exit screen and for Activity_Policy. AsyncTask work is captured
 * instead of run: the @Before hook swaps the executor for one that only queues each task. fetch()
 * then runs the queue on the test thread and idles the main looper, so the results reach the
 * views. Because the fetch is held, a test can change state after setup but before the task runs.
 * The served-apps test starts a local HTTP server from a fixture folder and stops it in a finally
 * block.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import exitserver.ExitAppsServer;
import photo.video.multiple.video.merge.editor.mixer.MainActivity;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.model.AppInfo;

/** The exit screen's app list, store link, rate dialog and stay button; the policy screen online and offline. */
@RunWith(RobolectricTestRunner.class)
public class ExitPolicyTest {
    /** The screen's fetch task, held until fetch() runs it. */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void holdFetch() {
        // The method reference becomes the executor, so execute() only appends the runnable to the
        // list and nothing runs until fetch() is called.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private void fetch() {
        // Tasks run in the order they were queued; the list is never cleared, so a second call
        // would run them again.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitShowsTheServedAppsAndATapOpensTheStore() throws Exception {
        // EXIT_APPS_URL points here (pom)
        HttpServer server = ExitAppsServer.start(8765, Path.of("stubs/exitserver"));
        try {
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
            fetch();
            GridView grid = exit.findViewById(R.id.gvAppList);
            assertEquals(2, grid.getCount());
            // The grid's order is not relied on: the Voice Recorder entry is found at position 0
            // or 1 among the two served apps.
            int at = ((AppInfo) grid.getItemAtPosition(0)).getName().equals("Voice Recorder") ? 0 : 1;
            View cell = grid.getAdapter().getView(at, null, grid);
            assertEquals("Voice Recorder", ((TextView) cell.findViewById(R.id.txtname)).getText().toString());
            ImageView icon = cell.findViewById(R.id.imglogo);
            // The icon arrives asynchronously, so the test polls up to 50 times, 100 ms apart
            // (about 5 s), idling the looper each time so that a posted result can set the
            // drawable.
            for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(icon.getDrawable());
            // The tap opens a confirmation alert, and its positive button starts the store intent
            // that is checked below.
            grid.performItemClick(cell, at, at);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Uri.parse("market://details?id=com.example.voicerecorder"),
                    shadowOf(exit).getNextStartedActivity().getData());
        } finally {
            // stop(0) closes the server without a grace period, and the finally block does this
            // even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void exitWithoutAddressShowsNoList() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Because the fetch is held, this assignment happens before the queued task runs.
        exit.serverUrl = ""; // what the native stand-in answers when EXIT_APPS_URL is unset
        fetch();
        // A null adapter together with no dialog shows that the empty address produced neither a
        // list nor any dialog.
        assertNull(((GridView) exit.findViewById(R.id.gvAppList)).getAdapter());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksToExitAndRateShowsTheRateDialog() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Yes ends the process (System.exit): a test stops at the dialog that offers it
        assertEquals(View.VISIBLE, ask.findViewById(R.id.tv_yes).getVisibility());
        // Rate dismisses the exit dialog and opens an AlertDialog; the screen's own No button then
        // leads back to MainActivity.
        ask.findViewById(R.id.tv_rate).performClick();
        assertFalse(ask.isShowing());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLoadsTheNativeAddress() {
        Activity_Policy policy = Robolectric.buildActivity(Activity_Policy.class).setup().get();
        // The loaded URL must equal PRIVACY_URL exactly; if the variable is unset, the check
        // passes only when nothing was loaded.
        assertEquals(System.getenv("PRIVACY_URL"), shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void policyWithoutConnectionShowsTheAlert() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network before setup makes the policy screen find no connection when
        // it is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity_Policy policy = Robolectric.buildActivity(Activity_Policy.class).setup().get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        // The alert text is compared with the text_no_internet string resource, and the WebView
        // must have loaded nothing.
        assertEquals(app.getString(R.string.text_no_internet), text.getText().toString());
        assertNull(shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
