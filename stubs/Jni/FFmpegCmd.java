package Jni;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.util.Arrays;

import VideoHandle.OnEditorListener;

/**
 * Stand-in for the EpMedia library's FFmpegCmd: runs the machine's ffmpeg with the given argv
 * (a leading "ffmpeg" is the program) on a worker thread, through the mobile-ffmpeg stand-in's
 * runner. Progress (output time / duration) and the end go to the listener on the main looper.
 */
public class FFmpegCmd {

    /** duration: the input's length in microseconds (0 when unknown: no progress is told). */
    public static void exec(String[] cmds, long duration, OnEditorListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int rc = FFmpeg.run(FFmpeg.command(Arrays.asList(cmds)), timeMs -> {
                if (duration > 0) {
                    float progress = Math.min(1f, timeMs * 1000f / duration);
                    main.post(() -> listener.onProgress(progress));
                }
            });
            main.post(() -> {
                if (rc == 0) {
                    listener.onProgress(1f);
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            });
        }, "epmedia-ffmpeg").start();
    }
}
