/*
 * Runs the ffmpeg binary as a child process on the caller's thread, passing each output line to a
 * CommandCallback and handing back the exit code. concat writes a temporary list file in the cache
 * folder, runs ffmpeg's concat demuxer through run, and deletes the list when run returns.
 */
package photo.video.multiple.video.merge.editor.mixer.utils.command;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the ffmpeg program as a separate process. */
public class FFmpegRunner {
    /**
     * A single runner is shared, built from the application context so no activity is held.
     */
    private static FFmpegRunner instance;
    private final File workDir;

    private FFmpegRunner(Context context) {
        workDir = context.getCacheDir();
    }

    public static synchronized FFmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpegRunner(context.getApplicationContext());
        }
        return instance;
    }

    /** Joins the files, in order and without re-encoding, into outputPath; returns when ffmpeg has ended. */
    public void concat(ArrayList<String> files, String outputPath, CommandCallback callback) throws IOException {
        // The list lives in the cache folder.
        File list = File.createTempFile("concat", ".txt", workDir);
        try (Writer out = new FileWriter(list)) {
            for (String file : files) {
                // A quote inside a path is closed, escaped and reopened, so a'b is written as
                // 'a'\''b'.
                out.write("file '" + file.replace("'", "'\\''") + "'\n");
            }
        }
        // -safe 0 lets the list hold absolute paths. run catches its own failures, so the list is
        // deleted whatever ffmpeg's outcome.
        run(Arrays.asList("-y", "-f", "concat", "-safe", "0", "-i", list.getAbsolutePath(), "-c", "copy", outputPath), callback);
        list.delete();
    }

    /** Runs ffmpeg with the arguments on this thread, telling the callback; answers the exit code. */
    public int run(List<String> args, CommandCallback callback) {
        // -nostdin keeps ffmpeg from reading input it will never get.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        cmd.addAll(args);
        int code;
        try {
            // Merging stderr into stdout lets one reader drain everything ffmpeg prints, so the
            // process cannot stall on a full pipe.
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            callback.onStart(process);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    callback.onOutput(line);
                }
            }
            code = process.waitFor();
        } catch (IOException | InterruptedException e) {
            // -1 stands for a process that could not start or a wait that was interrupted; in the
            // first case onStart was never called, but onFinish still is.
            code = -1;
        }
        callback.onFinish(code);
        return code;
    }
}
