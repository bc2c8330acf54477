/*
 * Runs BackgroundService over FFmpegTask's queue: jobs reach the queue through the picker's mute
 * tool or straight through addCommand and start, the service is started with an intent, and the
 * test waits until it stops itself. Results are read from the done and pending lists, from
 * notification 60 and its content intent, and from the screen that intent opens. Each new
 * FFmpegTask sees the same stored queue, so done counts add up across runs within one test. Static
 * AppConfig paths carry results between the service and the screens.
 */
package photo.video.multiple.video.merge.editor.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.Service.BackgroundService;
import photo.video.multiple.video.merge.editor.mixer.Service.MyService;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoCropTrimActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoMakerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoMergerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoPickerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoPreviewActivity;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;

/** The other version's job queue: a tool queues a job, the service runs the queue, the result opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notifications posted by the service are read back from this manager's shadow.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * ok keeps the value seen in the loop; the condition is not checked again, because
     * getNextStoppedService removes what it returns and a second call could answer null.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 1000 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ok);
    }

    /** The picker's mute tool on the first video, named so; answers the job screen's intent. */
    private Intent mute(String name) throws InterruptedException {
        // Tool type "6" is the mute tool, as the "Mute_" names show.
        AppConfig.toolType = "6";
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        waitFor(() -> picker.folderAdapter != null);
        ((View) picker.findViewById(R.id.rv_folder).findViewById(R.id.tv_folder_name).getParent()).performClick();
        View videos = picker.findViewById(R.id.rv_images);
        waitFor(() -> videos.findViewById(R.id.ivThumb) != null);
        videos.findViewById(R.id.ivThumb).performClick();
        ((EditText) picker.nameDialog.findViewById(R.id.edt_name)).setText(name);
        picker.nameDialog.findViewById(R.id.tv_ok).performClick();
        // The intent of the job screen, which the caller may build.
        return shadowOf(picker).getNextStartedActivity();
    }

    /** Starts the service as the job screen does and waits until it stops with the jobs done; answers the last result notification's intent. */
    private Intent runQueue(Intent start, int jobs) throws InterruptedException {
        // Clears earlier notifications so id 60 can only come from this run.
        manager.cancelAll();
        Robolectric.buildService(BackgroundService.class, start).create().startCommand(0, 1);
        // The service stops itself once the queue has no runnable jobs left.
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        // getVideos(true) lists done jobs over the whole test, so jobs is a running total (1 then
        // 2 in the crop and merge test).
        assertEquals(jobs, new FFmpegTask(app).getVideos(true).size());
        // Id 60 carries the final result; its content intent names the screen the result opens.
        Notification done = shadowOf(manager).getNotification(60);
        assertEquals("Video created successfully.", shadowOf(done).getContentTitle());
        return shadowOf(done.contentIntent).getSavedIntent();
    }

    @Test
    public void twoMuteJobsFromThePickerRunInTurnAndTheResultOpensInThePreview() throws Exception {
        TestMedia.addToStore(app, TestMedia.video(tmp.getRoot(), "clip.mp4", 2, "160x120", true), "Clips");
        VideoMakerActivity empty = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        // With nothing queued, the job screen shows its empty-state text.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_video).getVisibility());
        mute("Mute_one");
        Intent queued = mute("Mute_two");
        assertEquals(VideoMakerActivity.class.getName(), queued.getComponent().getClassName());
        // Each confirmed name adds one pending job.
        assertEquals(2, new FFmpegTask(app).getVideos(false).size());

        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class, queued).setup().get();
        // videoAdapter is static, so the count reflects the screen just built from the queued
        // intent.
        assertEquals(2, VideoMakerActivity.videoAdapter.getItemCount());
        // The job screen starts the service itself; that started-service intent is the one
        // replayed.
        Intent result = runQueue(shadowOf(maker).getNextStartedService(), 2);

        List<FFmpegCommand> done = new FFmpegTask(app).getVideos(true);
        File first = new File(done.get(0).getOutputPath()), second = new File(done.get(1).getOutputPath());
        // Done jobs keep queue order, so the second entry is the second job queued.
        assertEquals("Mute_two.mp4", second.getName());
        for (File out : new File[]{first, second}) {
            assertEquals("video", TestMedia.probe(out.getPath(), "stream=codec_type"));
        }
        // The first output is not newer than the second, so the jobs ran one after the other.
        assertTrue(first.lastModified() <= second.lastModified());
        // Id 1 carries the running job's title, here the mute job.
        assertEquals("Video Mute", shadowOf(shadowOf(manager).getNotification(1)).getContentTitle());
        assertEquals(VideoPreviewActivity.class.getName(), result.getComponent().getClassName());
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, result).setup().get();
        // The preview plays the last finished output, not the first.
        assertEquals(second.getPath(), shadowOf((VideoView) preview.findViewById(R.id.video_preview)).getVideoPath());
    }

    @Test
    public void cropAndMergeResultsOpenTheirOwnScreens() throws Exception {
        String clip = TestMedia.video(tmp.getRoot(), "clip.mp4", 2, "160x120", true).getPath();
        String cropped = new File(AppConfig.outputFolder, "Crop_1.mp4").getPath();
        FFmpegCommand crop = new FFmpegCommand();
        // A full ffmpeg argument list: crop=80:60:0:0 keeps the top-left 80x60 of the frame.
        crop.setCommand(new String[]{"ffmpeg", "-y", "-i", clip, "-vf", "crop=80:60:0:0", cropped});
        crop.setInputPath(clip);
        // The "crop" type makes the result open VideoCropTrimActivity and fill
        // AppConfig.cropOutputPath.
        crop.setType("crop");
        crop.setOutputPath(cropped);
        new FFmpegTask(app).addCommand(crop);
        Intent opens = runQueue(new Intent().putExtra("SERVICE_IS_RUNNING", false), 1);
        assertEquals(VideoCropTrimActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(cropped, AppConfig.cropOutputPath);
        // The first width line from the probe is the video stream's, 80 after cropping.
        assertEquals("80", TestMedia.probe(cropped, "stream=width").split("\n")[0]);

        FFmpegCommand merge = new FFmpegCommand();
        // inputPath "merger" marks a merge job; it has no argument list and names its clips in
        // getVideoList.
        merge.setInputPath("merger");
        merge.getVideoList().addAll(List.of(clip, clip));
        merge.setOutputPath(new File(AppConfig.outputFolder, "Merge_1.mp4").getPath());
        new FFmpegTask(app).start(merge);
        // jobs is 2 because the crop job from the first half still counts as done.
        opens = runQueue(new Intent().putExtra("SERVICE_IS_RUNNING", false), 2);
        assertEquals(VideoMergerActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(merge.getOutputPath(), AppConfig.mergedVideoPath);
        // Two copies of the 2 s clip give about 4 s.
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(AppConfig.mergedVideoPath, "format=duration")), 0.2);
        VideoMergerActivity merger = Robolectric.buildActivity(VideoMergerActivity.class, opens).setup().get();
        // Whole kilobytes by integer division, e.g. 150000 bytes gives "146 KB".
        assertEquals(new File(merge.getOutputPath()).length() / 1024 + " KB",
                ((TextView) merger.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void failedJobsStayPendingAndTheNextJobStillRuns() throws Exception {
        String clip = TestMedia.video(tmp.getRoot(), "clip.mp4", 2, "160x120", true).getPath();
        // Never created, so ffmpeg cannot read it and the first job fails.
        String missing = new File(tmp.getRoot(), "missing.mp4").getPath();
        String good = new File(AppConfig.outputFolder, "Mute_1.mp4").getPath();
        FFmpegCommand unreadable = new FFmpegCommand(), merge = new FFmpegCommand(), mute = new FFmpegCommand();
        unreadable.setCommand(new String[]{"ffmpeg", "-y", "-i", missing, new File(AppConfig.outputFolder, "Bad.mp4").getPath()});
        unreadable.setInputPath(missing);
        merge.setInputPath("merger");
        merge.getVideoList().addAll(List.of(clip, clip));
        // The "no" folder is never created, so the merge cannot write its output.
        merge.setOutputPath(new File(tmp.getRoot(), "no/Merge_1.mp4").getPath());
        mute.setCommand(new String[]{"ffmpeg", "-y", "-i", clip, "-an", good});
        mute.setInputPath(clip);
        mute.setOutputPath(good);
        for (FFmpegCommand job : List.of(unreadable, merge, mute)) {
            new FFmpegTask(app).start(job);
        }
        // Only the mute job finishes, so the done count is 1 while the queue still reaches it
        // after two failures.
        Intent opens = runQueue(new Intent().putExtra("SERVICE_IS_RUNNING", false), 1);
        assertEquals(good, new FFmpegTask(app).getVideos(true).get(0).getOutputPath());
        // Both failed jobs remain pending, not dropped.
        assertEquals(2, new FFmpegTask(app).getVideos(false).size());
        assertEquals(VideoPreviewActivity.class.getName(), opens.getComponent().getClassName());
        // The result screen shows the one job that succeeded.
        assertEquals(good, AppConfig.previewPath);
    }

    @Test
    public void aServiceRestartedWithNoIntentRunsTheNextJob() throws Exception {
        String clip = TestMedia.video(tmp.getRoot(), "clip.mp4", 2, "160x120", true).getPath();
        String good = new File(AppConfig.outputFolder, "Mute_1.mp4").getPath();
        FFmpegCommand mute = new FFmpegCommand();
        mute.setCommand(new String[]{"ffmpeg", "-y", "-i", clip, "-an", good});
        mute.setInputPath(clip);
        mute.setOutputPath(good);
        // Built and created but not started through the controller, so each onStartCommand call
        // below is made by hand.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        // A null intent is what the system delivers when it restarts a sticky service; the queue
        // is empty at this point.
        service.onStartCommand(null, 0, 1);
        new FFmpegTask(app).start(mute);
        // SERVICE_IS_RUNNING true with the job as SERVICE_VIDEO_OBJECT; the job must still run
        // after the earlier null start.
        service.onStartCommand(new Intent().putExtra("SERVICE_IS_RUNNING", true).putExtra("SERVICE_VIDEO_OBJECT", mute), 0, 2);
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        assertEquals(good, new FFmpegTask(app).getVideos(true).get(0).getOutputPath());
    }

    @Test
    public void removingTheTaskDeletesThePartialOutput() throws Exception {
        File partial = tmp.newFile("partial.mp4");
        // The "out" extra names the file to delete when the task is removed.
        MyService cleaner = Robolectric.buildService(MyService.class, new Intent().putExtra("out", partial.getPath()))
                .create().startCommand(0, 1).get();
        // onTaskRemoved is called directly, as when the app is swiped away.
        cleaner.onTaskRemoved(null);
        assertFalse(partial.exists());
    }

    @Test
    public void previewHandsOtherContainersToAnotherApp() {
        // An mkv result in the app cache, a container the preview hands on instead of playing.
        AppConfig.previewPath = TestMedia.video(app.getCacheDir(), "result.mkv", 2, "160x120", true).getPath();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file goes out as a content URI from the app's FileProvider, whose authority is the
        // package name plus ".fileprovider".
        assertEquals(app.getPackageName() + ".fileprovider", view.getData().getAuthority());
        // Having handed the file on, the preview closes itself.
        assertTrue(preview.isFinishing());
    }
}
