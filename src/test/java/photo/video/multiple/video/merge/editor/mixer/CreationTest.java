/*
 * Drives the Creations screen under Robolectric and checks its two lists. Each test first calls
 * open, which writes a video (and, if asked, an audio tone) into the app's output folders and then
 * starts CreationActivity. The tests then click the page buttons, the play, share and delete
 * buttons, and inspect the intents and dialogs that result. The video and audio fields hold the
 * files written by the latest open, so the asserts can compare intents and rows against those
 * exact files.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.attrs.VideoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The Creations screen's video and audio lists. */
@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    /**
     * Robolectric's application, used both to find the output folders and to open content URIs
     * through its content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by every open call; audio is only set when open is called with tone true, and otherwise
     * stays null.
     */
    private File video;
    private File audio;

    /** A video in the Video output folder (and a tone in the audio one), as the tools leave them; then the screen. */
    private CreationActivity open(boolean tone) {
        // The app reads the storage root once per process; each test has its own.
        VideoUtils.mediaRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/";
        // The file is written before the activity is built, so it is already in the folder when
        // the lists are filled at setup.
        video = TestMedia.video(new File(VideoUtils.getVideoOutputDir(app)), "joined.mp4", 1, "160x120", true);
        if (tone) {
            audio = TestMedia.audio(new File(VideoUtils.getAudioOutputDir(app)), "tone.mp3", 1);
        }
        // setup runs the activity's lifecycle up to a visible, resumed screen.
        CreationActivity c = Robolectric.buildActivity(CreationActivity.class).setup().get();
        // Runs the work that setup left queued on the main looper, so both pages are complete
        // before any assert runs.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The list fragment's view holding the list. */
    private static View page(CreationActivity c, int list) {
        // The list's parent stands for its page. Both pages can hold views with the same ids
        // (ivPlay, ivShare, ivDelete), so every lookup is done inside one page.
        return (View) c.findViewById(list).getParent();
    }

    /** The content URI names the file through the app's provider, which serves it. */
    private void assertServes(File file, Uri uri) throws Exception {
        // The test shares the app's package, so its package name plus ".provider" is the authority
        // the URI must carry.
        assertEquals(getClass().getPackage().getName() + ".provider", uri.getAuthority());
        // Opening the URI for reading proves the provider serves it, and a matching stat size
        // shows it is the same file; try-with-resources closes the descriptor.
        try (ParcelFileDescriptor fd = app.getContentResolver().openFileDescriptor(uri, "r")) {
            assertEquals(file.length(), fd.getStatSize());
        }
    }

    @Test
    public void pagesListTheOutputFoldersAndButtonsSwitchThem() {
        CreationActivity c = open(false);
        assertEquals("Video", c.pagerAdapter.getPageTitle(0));
        assertEquals("Audio", c.pagerAdapter.getPageTitle(1));
        View videos = page(c, R.id.rvVideoCreation);
        View audios = page(c, R.id.rvAudioCreation);
        assertTrue(c.findViewById(R.id.ivVideo).isSelected());
        assertFalse(c.findViewById(R.id.ivAudio).isSelected());
        assertTrue(videos.isShown());
        assertFalse(audios.isShown());
        assertTrue(videos.findViewById(R.id.ivPlay).isShown());
        assertFalse(videos.findViewById(R.id.ivVideoNoCreation).isShown());
        c.findViewById(R.id.ivAudio).performClick();
        assertTrue(c.findViewById(R.id.ivAudio).isSelected());
        assertFalse(c.findViewById(R.id.ivVideo).isSelected());
        assertTrue(audios.isShown());
        assertTrue(audios.findViewById(R.id.ivAudioNoCreation).isShown());
        assertFalse(audios.findViewById(R.id.native_ad_container).isShown());
        // The Audio page has no rows, so there is no ivPlay view on it at all, not just a hidden
        // one.
        assertNull(audios.findViewById(R.id.ivPlay));
        c.findViewById(R.id.ivVideo).performClick();
        assertTrue(videos.isShown());
    }

    @Test
    public void playOpensAViewerWithTheFilesContentUri() throws Exception {
        CreationActivity c = open(true);
        // The video is clicked before the audio. getNextStartedActivity hands back the most recent
        // start first, which is why the loop below takes audio before video.
        page(c, R.id.rvVideoCreation).findViewById(R.id.ivPlay).performClick();
        page(c, R.id.rvAudioCreation).findViewById(R.id.ivPlay).performClick();
        for (File f : new File[]{audio, video}) { // latest first
            Intent view = shadowOf(c).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The MIME type follows the list the row belongs to, so a mix-up between the lists
            // shows up here.
            assertEquals(f == video ? "video/*" : "audio/*", view.getType());
            // Without the read grant, the receiving viewer could not open the content URI.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertServes(f, view.getData());
        }
    }

    @Test
    public void shareSendsTheFilesContentUriThroughAChooser() throws Exception {
        CreationActivity c = open(true);
        page(c, R.id.rvVideoCreation).findViewById(R.id.ivShare).performClick();
        page(c, R.id.rvAudioCreation).findViewById(R.id.ivShare).performClick();
        for (File f : new File[]{audio, video}) { // latest first
            Intent chooser = shadowOf(c).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real SEND intent in its EXTRA_INTENT extra; the file's URI
            // travels in that intent's EXTRA_STREAM.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(f == video ? "video/*" : "audio/*", send.getType());
            assertServes(f, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void aListsViewMadeAgainListsEachFileOnce() {
        CreationActivity c = open(true);
        for (int i = 0; i < 2; i++) { // as the fragment library does when it attaches the page again
            assertEquals(1, rows(c.pagerAdapter.getItem(i).onCreateView(c.getLayoutInflater(), null, null)));
        }
    }

    /** The rows (delete buttons) under the view. */
    private static int rows(View v) {
        // Every row has exactly one delete button, so counting ivDelete views counts rows. A leaf
        // adds 0 or 1, and the loop condition keeps non-ViewGroups from being descended.
        int n = v.getId() == R.id.ivDelete ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += rows(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndTheRow() {
        CreationActivity c = open(true);
        // The audio row shows the file name together with its extension.
        assertEquals("tone.mp3", ((TextView) c.findViewById(R.id.tvAudioName)).getText().toString());
        // Each pair is a list id followed by the id of that page's empty-list image.
        int[][] lists = {{R.id.rvVideoCreation, R.id.ivVideoNoCreation}, {R.id.rvAudioCreation, R.id.ivAudioNoCreation}};
        for (int[] list : lists) {
            View page = page(c, list[0]);
            File file = list[0] == R.id.rvVideoCreation ? video : audio;
            page.findViewById(R.id.ivDelete).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            ask.findViewById(R.id.ivNo).performClick();
            assertFalse(ask.isShowing());
            assertTrue(file.exists());
            page.findViewById(R.id.ivDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ivYes).performClick();
            assertFalse(file.exists());
            // With the only row gone, no delete button is left on the page.
            assertNull(page.findViewById(R.id.ivDelete));
            assertEquals(View.VISIBLE, page.findViewById(list[1]).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.native_ad_container).getVisibility());
        }
    }
}
