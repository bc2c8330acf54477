package i.b.a.a;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import i.b.a.b.j.f;

/**
 * Stand-in for GPUVideo's GPUMp4Composer (obfuscated a.g_2): writes the filtered copy of an mp4
 * by handing the work to the machine's ffmpeg (through ProcessBuilder, as the mobile-ffmpeg
 * stand-in does), keeping the audio. The listener hears progress, completion or failure on the
 * worker thread, as with the real composer.
 */
public class g_2 {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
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

    /** start(): runs on a worker thread. */
    public g_2 a() {
        List<String> cmd = Arrays.asList("ffmpeg", "-nostdin", "-hide_banner", "-nostats", "-progress", "pipe:1", "-y",
                "-i", srcPath, "-map", "0:v:0", "-map", "0:a?", "-vf", filter.getFfmpegFilter(), "-pix_fmt", "yuv420p",
                "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", destPath);
        new Thread(() -> run(cmd), "gpu-mp4-composer").start();
        return this;
    }

    private void run(List<String> cmd) {
        StringBuilder log = new StringBuilder();
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            double durationUs = 0;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    Matcher m = DURATION.matcher(line);
                    if (durationUs == 0 && m.find()) {
                        durationUs = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                + Double.parseDouble(m.group(3))) * 1e6;
                    } else if (line.startsWith("out_time_us=") && durationUs > 0 && listener != null) {
                        try {
                            listener.a(Math.min(1, Long.parseLong(line.substring(12)) / durationUs));
                        } catch (NumberFormatException ignored) {
                            // N/A before the first frame
                        }
                    } else if (line.indexOf('=') < 0 || line.contains(" ")) {
                        log.append(line).append('\n');
                    }
                }
            }
            int rc = p.waitFor();
            if (listener == null) {
                return;
            }
            if (rc == 0) {
                listener.a();
            } else {
                listener.a(new IOException("ffmpeg exited with " + rc + ":\n" + log));
            }
        } catch (IOException | InterruptedException e) {
            if (listener != null) listener.a(e);
        }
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
