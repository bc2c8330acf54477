package i.b.a.a;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import Jni.VideoUitls;
import com.arthenica.mobileffmpeg.FFmpeg;
import i.b.a.b.j.f;

/**
 * Stand-in for GPUVideo's GPUMp4Composer (obfuscated a.g_2): writes the filtered copy of an mp4
 * by handing the work to the machine's ffmpeg (through the mobile-ffmpeg stand-in's runner),
 * keeping the audio. The listener hears progress, completion or failure on the
 * worker thread, as with the real composer.
 */
public class g_2 {
    private final String srcPath, destPath;
    private f filter = new f();
    private b listener;

    public g_2(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /** filter(GlFilter). */
    public g_2 a(f filter) {
        this.filter = filter;
        return this;
    }

    /** listener(Listener). */
    public g_2 a(b listener) {
        this.listener = listener;
        return this;
    }

    /** start(): runs on a worker thread, through the mobile-ffmpeg stand-in's runner. */
    public g_2 a() {
        List<String> cmd = FFmpeg.command(Arrays.asList("-y", "-i", srcPath, "-map", "0:v:0", "-map", "0:a?", "-vf",
                filter.getFfmpegFilter(), "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac",
                destPath));
        new Thread(() -> {
            long durationUs = VideoUitls.getDuration(srcPath);
            int rc = FFmpeg.run(cmd, ms -> {
                if (listener != null && durationUs > 0) listener.a(Math.min(1, ms * 1000.0 / durationUs));
            });
            if (listener == null) {
                return;
            }
            if (rc == 0) {
                listener.a();
            } else {
                listener.a(new IOException("ffmpeg exited with " + rc));
            }
        }, "gpu-mp4-composer").start();
        return this;
    }

    /** Stand-in for GPUMp4Composer.Listener. */
    public interface b {
        /** onProgress, 0..1. */
        void a(double progress);

        /** onCompleted. */
        void a();

        /** onFailed. */
        void a(Exception exception);
    }
}
