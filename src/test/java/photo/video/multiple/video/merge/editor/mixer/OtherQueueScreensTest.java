package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Service.BackgroundService;
import photo.video.multiple.video.merge.editor.mixer.Service.MyService;
import photo.video.multiple.video.merge.editor.mixer.Ui.Activity_Policy;
import photo.video.multiple.video.merge.editor.mixer.Ui.AddMusicActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.ExitActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.MusicActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoMakerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoMergerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoPreviewActivity;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;

/** The other version's queue, result, music, exit and policy screens and its services open from their intents. */
@RunWith(RobolectricTestRunner.class)
public class OtherQueueScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private String video(String name) {
        return TestMedia.video(tmp.getRoot(), name, 2, "160x120", true).getPath();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void makerListsTheQueuedJobAndStartsTheService() {
        FFmpegCommand job = new FFmpegCommand();
        job.setCommand(new String[]{"ffmpeg", "-i", "in.mp4", "-an", "out.mp4"});
        job.setInputPath("in.mp4");
        job.setOutputPath("/out/mute.mp4");
        job.setTitle("Video Mute");
        new FFmpegTask(app).start(job);
        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class,
                new Intent(app, VideoMakerActivity.class).putExtra("VIDEO_OBJECT", job)).setup().get();
        View list = maker.findViewById(R.id.rv_video);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Video Mute", text(list.findViewById(R.id.tv_title)));
        assertEquals("mute.mp4", text(list.findViewById(R.id.tv_output)));
        Intent service = shadowOf(maker).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        assertFalse(service.getBooleanExtra("SERVICE_IS_RUNNING", true));
    }

    @Test
    public void servicesStart() throws Exception {
        BackgroundService jobs = Robolectric.buildService(BackgroundService.class,
                new Intent().putExtra("SERVICE_IS_RUNNING", false)).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(jobs).getLastForegroundNotification());
        File partial = tmp.newFile("partial.mp4");
        MyService cleaner = Robolectric.buildService(MyService.class, new Intent().putExtra("out", partial.getPath()))
                .create().startCommand(0, 1).get();
        cleaner.onTaskRemoved(null);
        assertFalse(partial.exists());
    }

    @Test
    public void previewPlaysThePreviewPathInApp() {
        AppConfig.previewPath = video("result.mp4");
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        assertEquals("Video Preview", text(preview.findViewById(R.id.tv_header)));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.video_preview).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_mediaControl).getVisibility());
    }

    @Test
    public void mergerShowsTheMergedVideoCountAndSize() {
        AppConfig.mergedVideoPath = video("merged.mp4");
        AppConfig.videoList = new ArrayList<>(List.of("a.mp4", "b.mp4"));
        VideoMergerActivity merger = Robolectric.buildActivity(VideoMergerActivity.class,
                new Intent(app, VideoMergerActivity.class).putExtra(AppConfig.mergeIsComeKey, true)).setup().get();
        assertEquals("2", text(merger.findViewById(R.id.tv_total)));
        assertEquals(new File(AppConfig.mergedVideoPath).length() / 1024 + " KB", text(merger.findViewById(R.id.tv_size)));
    }

    @Test
    public void exitAsksOnBackAndStayGoesHome() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.onBackPressed();
        assertEquals("Do you want to exit application?", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)));
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), started(exit));
    }

    @Test
    public void policyLoadsTheNativeAddress() {
        Activity_Policy policy = Robolectric.buildActivity(Activity_Policy.class).setup().get();
        assertEquals(System.getenv("PRIVACY_URL"), shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void addMusicAsksThenOpensTheMusicList() {
        AppConfig.videoPath = video("clip.mp4");
        AddMusicActivity add = Robolectric.buildActivity(AddMusicActivity.class).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Are you want to add music on video?", text(ask.findViewById(R.id.tv_text)));
        ask.findViewById(R.id.tv_ok).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1000, pick.requestCode);
    }

    @Test
    public void musicListsTheDevicesSongs() throws Exception {
        TestMedia.addToStore(app, TestMedia.audio(tmp.getRoot(), "tone.mp3", 3), "Songs");
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(music.findViewById(R.id.recycler_view).findViewById(R.id.tv_title));
        assertEquals(View.GONE, music.findViewById(R.id.ll_main).getVisibility());
    }
}
