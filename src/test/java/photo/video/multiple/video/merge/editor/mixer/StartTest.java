/*
 * Robolectric tests that drive the launcher splash, the home screen and the privacy screen by
 * advancing the main looper's clock to fire delayed work. Each test then reads back the next
 * started intent, the latest toast or dialog, or the WebView's last load. offline() clears the
 * active network before an activity is built, so the screen sees no connection when it is created,
 * and started() takes the class name of the next started activity. Each test builds its own
 * activities, and the failing-read test restores the database file in a finally block before it
 * asserts anything.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/** The start: launcher to home screen, and the home screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Setting the active network info to null makes the connectivity manager report no network, so
     * it has to run before setup().
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Consumes the next intent from the activity's started queue; if nothing was started,
     * getComponent is called on null and the test fails with an exception rather than an
     * assertion.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appReadsAdIdsAndSplashOpensHomeAfterTenSeconds() {
        // Idling the main looper lets the application's posted startup work finish before its
        // static ad id and its manager are checked.
        shadowOf(Looper.getMainLooper()).idle();
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("stub-openapp", App.openAppAdId);
        assertNotNull(app.appManager);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 9 s into the 10 s delay the interstitial id is already read but nothing has been
        // started yet; the following one-second idle crosses the boundary and opens the home
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("stub-interstitial", SplashActivity.interstitialAdId);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensHomeWhenAnIdIsMissingOrTheReadFails() throws Exception {
        String env = System.getenv("FIREBASE_DB_JSON");
        // An unset or empty FIREBASE_DB_JSON falls back to the relative stubs path.
        Path db = Paths.get(env == null || env.isEmpty() ? "stubs/firebase-db.json" : env);
        byte[] ids = Files.readAllBytes(db);
        // Two bad inputs: JSON holding only a banner id, so the other ids are missing, and a
        // truncated document that cannot be parsed; in both cases the home screen must still open
        // after 10 s.
        for (String json : new String[]{"{\"unlimitedvideomergerapp_banner\": \"b\"}", "{"}) {
            SplashActivity splash;
            try { // the splash reads the database file when it starts
                Files.write(db, json.getBytes(StandardCharsets.UTF_8));
                splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            } finally {
                // Writing the saved bytes back straight after setup keeps the next iteration and
                // later tests reading the real ids, even when building the activity throws.
                Files.write(db, ids);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(MainActivity.class.getName(), started(splash));
        }
    }

    @Test
    public void splashWithoutConnectionOnlyShowsToast() {
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Twenty seconds is twice the online delay, so having no started activity shows the splash
        // never moves to the home screen while offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("Internet Connection Required!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeHoldsBannerAndRateOpensStoreOrWebPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout slot = main.findViewById(R.id.ad_view_container);
        assertTrue(slot.getChildAt(0) instanceof AdView);
        main.findViewById(R.id.ivRate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web,
                new android.content.pm.ResolveInfo());
        main.findViewById(R.id.ivRate).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void privacyLoadsTheNativeAddress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivPrivacy).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent is passed to the policy activity, so it starts with whatever extras
        // the home screen set.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, open).setup().get();
        String url = System.getenv("PRIVACY_URL");
        // PRIVACY_URL must be set in the environment; if it is null, isEmpty throws before the
        // comparison.
        assertFalse(url.isEmpty());
        assertEquals(url, shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void privacyWithoutConnectionShowsToastAndLoadsNothing() {
        offline();
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertEquals("Please Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back shows the exit dialog, where No dismisses it and leaves the activity
        // running; a second back shows a fresh dialog whose Yes finishes the activity.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.ivNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivYes).performClick();
        assertTrue(main.isFinishing());
    }
}
