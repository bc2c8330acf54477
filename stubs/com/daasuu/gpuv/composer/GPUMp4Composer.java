package com.daasuu.gpuv.composer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import Jni.VideoUitls;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.daasuu.gpuv.egl.filter.GlFilter;

/**
 * Stand-in for GPUVideo's GPUMp4Composer: writes the filtered copy of an mp4
 * by handing the work to the machine's ffmpeg (through the mobile-ffmpeg stand-in's runner),
 * keeping the audio. The listener hears progress, completion or failure on the
 * worker thread, as with the real composer.
 */
public class GPUMp4Composer {
    private final String srcPath, destPath;
    private GlFilter filter = new GlFilter();
    private Listener listener;

    public GPUMp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public GPUMp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Runs on a worker thread, through the mobile-ffmpeg stand-in's runner. */
    public GPUMp4Composer start() {
        List<String> cmd = FFmpeg.command(Arrays.asList("-y", "-i", srcPath, "-map", "0:v:0", "-map", "0:a?", "-vf",
                filter.getFfmpegFilter(), "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac",
                destPath));
        new Thread(() -> {
            long durationUs = VideoUitls.getDuration(srcPath);
            int rc = FFmpeg.run(cmd, ms -> {
                if (listener != null && durationUs > 0) listener.onProgress(Math.min(1, ms * 1000.0 / durationUs));
            });
            if (listener == null) {
                return;
            }
            if (rc == 0) {
                listener.onCompleted();
            } else {
                listener.onFailed(new IOException("ffmpeg exited with " + rc));
            }
        }, "gpu-mp4-composer").start();
        return this;
    }

    /** Stand-in for GPUMp4Composer.Listener. */
    public interface Listener {
        /** 0..1. */
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }
}
