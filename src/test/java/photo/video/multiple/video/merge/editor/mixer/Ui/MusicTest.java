/*
 * Robolectric tests drive the music picker and the add-music screen through their real views, then
 * check the written files with ffprobe. pickOneToThree puts a 4 s song in the media store, opens
 * the picker, taps the song's row and sets the range bar to 1000-3000 ms. addMusicWithCut opens an
 * add-music screen on a silent video and hands it the picker's result by hand. Playback loops and
 * ffmpeg jobs run on their own threads, so tests mix real sleeps with idling the main looper.
 * AppConfig's static fields carry paths and names between the screens and the tests.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.TestMedia;

/** The music picker cuts a section of a device song; the add-music screen puts the cut under a video. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * A new folder for each test holds the generated media; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the picker on a 4 s song of the media store, taps it and sets the range 1-3 s. */
    private ActivityController<MusicActivity> pickOneToThree() throws Exception {
        // The song is put under "Songs" so that the picker's list has a row to tap.
        TestMedia.addToStore(app, TestMedia.audio(tmp.getRoot(), "tone.mp3", 4), "Songs");
        ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class).setup();
        MusicActivity music = controller.get();
        // 200 ms of looper time lets the song list fill in before its row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((View) music.findViewById(R.id.tv_title).getParent()).performClick();
        ((CrystalRangeSeekbar) music.findViewById(R.id.rangeSeekbar)).setMinStartValue(1000).setMaxStartValue(3000).apply();
        return controller;
    }

    /** The add-music screen of a 4 s silent video, given the 1-3 s cut: it plays the cut as its preview. */
    private ActivityController<AddMusicActivity> addMusicWithCut() throws Exception {
        // The screen reads its input from this static path. The last argument false leaves the
        // video without sound, so any audio in the output comes from the cut.
        AppConfig.videoPath = TestMedia.video(tmp.getRoot(), "silent.mp4", 4, "160x120", false).getPath();
        ActivityController<AddMusicActivity> add = Robolectric.buildActivity(AddMusicActivity.class).setup();
        // Setup shows a dialog first; its OK button starts the music picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The request's intent is kept so that the result can later be matched to it.
        Intent pick = shadowOf(add.get()).getNextStartedActivityForResult().intent;
        // Robolectric does not launch the requested activity, so a picker is built separately and
        // its result is delivered to the add-music screen by hand.
        MusicActivity music = pickOneToThree().get();
        music.findViewById(R.id.buttonSelectSection).performClick();
        // This runs onActivityResult with the picker's result intent, which carries the cut under
        // "trimSong".
        shadowOf(add.get()).receiveResult(pick, Activity.RESULT_OK, shadowOf(music).getResultIntent());
        return add;
    }

    /**
     * Scans the stack of every live thread for a frame of a class named ...SectionLoopTask. The
     * 100 ms sleep first gives a stopping loop time to exit, so false means no loop is left.
     */
    private static boolean sectionLoopRuns() throws InterruptedException {
        Thread.sleep(100);
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().endsWith("SectionLoopTask"));
    }

    /**
     * Prints the audio stream's duration as a bare number. With no audio stream the output is
     * empty and parseDouble throws.
     */
    private static double audioSeconds(String path) {
        return Double.parseDouble(TestMedia.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=duration", "-of", "default=nw=1:nk=1", path).trim());
    }

    @Test
    public void playsTheSectionThenReturnsItCut() throws Exception {
        MusicActivity music = pickOneToThree().get();
        ImageView play = music.findViewById(R.id.imageViewPlaySelectSection);
        play.performClick();
        // The play button's click listener holds the MediaPlayer, so the test can read its
        // position.
        MediaPlayer player = ((PlayToggleListener) shadowOf(play).getOnClickListener()).player;
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // Playback starts at the section's start, 1000 ms.
        assertEquals(1000, player.getCurrentPosition());
        // 2000 ms is the section's length, 3000 - 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // the section's end: the loop task jumps to the song's end, whose completion rewinds to the start
        for (int i = 0; i < 200 && player.getCurrentPosition() < 4000; i++) {
            // The loop task runs on its own thread, so this is a real sleep: at most 200 × 10 ms,
            // waiting for the position to reach the song's end at 4000.
            Thread.sleep(10);
        }
        for (int i = 0; i < 200 && player.getCurrentPosition() != 1000; i++) {
            // The completion callback is posted to the main looper, so the looper is idled until
            // the player has rewound to 1000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(1000, player.getCurrentPosition());
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        music.findViewById(R.id.buttonSelectSection).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        // The returned cut of 1000-3000 ms must last 2.0 s, within 0.1 s.
        assertEquals(2.0, audioSeconds(shadowOf(music).getResultIntent().getStringExtra("trimSong")), 0.1);
    }

    @Test
    public void addMusicWritesTheVideoWithTheCut() throws Exception {
        AddMusicActivity add = addMusicWithCut().get();
        add.findViewById(R.id.img_done).performClick();
        // Polls for up to 600 × 50 ms, about 30 s, idling so that the merge's callbacks run.
        for (int i = 0; i < 600 && !add.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppConfig.previewPath.contains("croptrim_"));
        assertEquals("video\naudio", TestMedia.probe(AppConfig.previewPath, "stream=codec_type"));
        assertEquals(2.0, audioSeconds(AppConfig.previewPath), 0.1);
        // Once the merge is done, the input video has been deleted.
        assertFalse(new java.io.File(AppConfig.videoPath).exists());
    }

    @Test
    public void pauseCloseAndLeavingEndTheSectionPlayback() throws Exception {
        ActivityController<MusicActivity> controller = pickOneToThree();
        MusicActivity music = controller.get();
        ImageView play = music.findViewById(R.id.imageViewPlaySelectSection);
        for (int i = 0; i < 4; i++) {
            // An even number of clicks leaves playback paused.
            play.performClick(); // play, pause, play, pause
        }
        assertFalse(sectionLoopRuns());
        play.performClick();
        music.findViewById(R.id.iv_close).performClick();
        assertFalse(sectionLoopRuns());
        ((View) music.findViewById(R.id.tv_title).getParent()).performClick();
        play = music.findViewById(R.id.imageViewPlaySelectSection);
        play.performClick();
        MediaPlayer player = ((PlayToggleListener) shadowOf(play).getOnClickListener()).player;
        // Leaving the screen must stop the player and end the loop thread.
        controller.pause().stop().destroy();
        assertFalse(player.isPlaying());
        assertFalse(sectionLoopRuns());
    }

    @Test
    public void aSongThePlayerCannotOpenClosesTheCutter() throws Exception {
        // The returned path is the data source the player opens, so the exception below is tied to
        // exactly this song.
        String path = TestMedia.addToStore(app, TestMedia.audio(tmp.getRoot(), "tone.mp3", 4), "Songs");
        // the device's player fails on it, as on a damaged file
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("Prepare failed"));
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((View) music.findViewById(R.id.tv_title).getParent()).performClick();
        // A hidden mainLayout means the cutter has closed.
        assertEquals(View.GONE, music.mainLayout.getVisibility());
        assertEquals("This song can't be played", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReleasesTheMusicPreview() throws Exception {
        ActivityController<AddMusicActivity> add = addMusicWithCut();
        // musicPlayer is private and is read through reflection.
        MediaPlayer preview = ReflectionHelpers.getField(add.get(), "musicPlayer");
        assertTrue(preview.isPlaying());
        add.get().findViewById(R.id.img_back).performClick();
        add.pause().stop().destroy();
        // A MediaPlayer reaches END only after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }

    @Test
    public void doneAgainAfterAFailedMergeTriesAgain() throws Exception {
        AppConfig.videoName = "taken"; // an earlier save took the name: ffmpeg won't overwrite it, the merge fails
        try {
            AddMusicActivity add = addMusicWithCut().get();
            AppConfig.outputDir.mkdirs();
            // This file takes the output name "croptrim_taken.mp4", so the merge cannot write
            // there.
            new File(AppConfig.outputDir, "croptrim_taken.mp4").createNewFile();
            // as on a device, a released player throws when it is used
            shadowOf((MediaPlayer) ReflectionHelpers.getField(add, "musicPlayer"))
                    .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // Done is pressed twice. Each time the test waits, for up to 30 s, until the progress
            // dialog closes.
            for (int n = 0; n < 2; n++) {
                add.findViewById(R.id.img_done).performClick();
                for (int i = 0; i < 600 && ShadowDialog.getLatestDialog().isShowing(); i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // The screen stays open after both failed attempts.
            assertFalse(add.isFinishing());
        } finally {
            // The static name is reset so that later tests start from an empty name.
            AppConfig.videoName = "";
        }
    }
}
