package photo.video.multiple.video.merge.editor.mixer.utils.merger;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.util.DurationUtil;
import photo.video.multiple.video.merge.editor.mixer.utils.command.CommandCallback;
import photo.video.multiple.video.merge.editor.mixer.utils.command.FFmpegRunner;

/**
 * Prepares the clips of a merge job: each is re-encoded to one size, frame rate and audio format
 * (silence where a clip has no sound), so that the parts can be joined without re-encoding. The
 * listener hears the progress and then the parts or the failure, on the merger's worker thread,
 * where it may join the parts at once (FFmpegRunner.concat waits for ffmpeg).
 */
public class VideoMerger {
    /** The share of the clips prepared so far, 0..100. */
    public static int progress;
    /** The merger at work, if any. */
    public static VideoMerger instance;

    private final Context context;
    private final List<String> videos;
    private final MergeListener listener;
    private volatile boolean cancelled;
    private volatile Process current;

    public VideoMerger(Context context, List<String> videos, MergeListener listener) {
        this.context = context.getApplicationContext();
        this.videos = videos;
        this.listener = listener;
    }

    public void start() {
        instance = this;
        progress = 0;
        new Thread(() -> {
            ArrayList<String> parts = new ArrayList<>();
            long duration = 0;
            for (int i = 0; i < videos.size() && !cancelled; i++) {
                String part = new File(context.getCacheDir(), "merge_part" + i + ".mp4").getAbsolutePath();
                if (!prepare(videos.get(i), part)) {
                    break;
                }
                parts.add(part);
                duration += DurationUtil.getDuration(videos.get(i)) / 1000;
                progress = (i + 1) * 100 / videos.size();
                listener.onProgress(progress, "Prepared " + (i + 1) + "/" + videos.size());
            }
            instance = null;
            if (!cancelled && parts.size() == videos.size()) {
                listener.onSuccess(parts, duration);
            } else {
                listener.onFailure();
            }
        }, "video-merger").start();
    }

    /** Stops the work; the listener hears a failure. */
    public void cancel() {
        cancelled = true;
        Process p = current;
        if (p != null) {
            p.destroy();
        }
    }

    /** Re-encodes one clip, with its own sound, or with silence when it has none. */
    private boolean prepare(String video, String part) {
        String scale = "scale=1080:1920:force_original_aspect_ratio=decrease,pad=1080:1920:-1:-1,setsar=1,fps=30,format=yuv420p";
        List<String> common = Arrays.asList("-vf", scale, "-c:v", "libx264", "-preset", "ultrafast",
                "-c:a", "aac", "-ar", "48000", "-ac", "2", part);
        List<String> withSound = new ArrayList<>(Arrays.asList("-y", "-i", video, "-map", "0:v:0", "-map", "0:a:0"));
        withSound.addAll(common);
        if (run(withSound) == 0) {
            return true;
        }
        List<String> silent = new ArrayList<>(Arrays.asList("-y", "-i", video, "-f", "lavfi", "-i",
                "anullsrc=channel_layout=stereo:sample_rate=48000", "-map", "0:v:0", "-map", "1:a", "-shortest"));
        silent.addAll(common);
        return !cancelled && run(silent) == 0;
    }

    private int run(List<String> args) {
        return FFmpegRunner.getInstance(context).run(args, new CommandCallback() {
            @Override
            public void onOutput(String line) {
            }

            @Override
            public void onFinish(int exitCode) {
                current = null;
            }

            @Override
            public void onStart(Process process) {
                current = process;
            }
        });
    }

    public interface MergeListener {
        void onSuccess(ArrayList<String> listFiles, long duration);

        void onFailure();

        void onProgress(int progress, String message);
    }
}
