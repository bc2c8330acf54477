package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntConsumer;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg: runs the machine's `ffmpeg` (found on PATH)
 * through ProcessBuilder on a worker thread. Progress goes to Config's statistics callback on the
 * worker thread; completion (exit code) is posted to the main looper.
 */
public class FFmpeg {
    private static final AtomicLong ids = new AtomicLong(3000);

    public static long executeAsync(String[] args, ExecuteCallback callback) {
        long id = ids.incrementAndGet();
        List<String> cmd = command(Arrays.asList(args));
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int rc = run(cmd);
            main.post(() -> callback.apply(id, rc));
        }, "ffmpeg-" + id).start();
        return id;
    }

    /** The command is split on spaces, honouring quotes. */
    public static long executeAsync(String command, ExecuteCallback callback) {
        return executeAsync(split(command).toArray(new String[0]), callback);
    }

    /** The program line: ffmpeg (a leading "ffmpeg" argument is taken as the program), no stdin, progress on stdout. */
    public static List<String> command(List<String> args) {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-hide_banner", "-nostats", "-progress", "pipe:1"));
        cmd.addAll(!args.isEmpty() && "ffmpeg".equals(args.get(0)) ? args.subList(1, args.size()) : args);
        return cmd;
    }

    /** Splits on spaces; single or double quotes group words and are removed. */
    static List<String> split(String command) {
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean inWord = false;
        char quote = 0;
        for (char ch : command.toCharArray()) {
            if (quote != 0) {
                if (ch == quote) quote = 0; else word.append(ch);
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
                inWord = true;
            } else if (Character.isWhitespace(ch)) {
                if (inWord) out.add(word.toString());
                word.setLength(0);
                inWord = false;
            } else {
                word.append(ch);
                inWord = true;
            }
        }
        if (inWord) out.add(word.toString());
        return out;
    }

    /** Runs the command, turning each out_time_us line into statistics; answers the exit code (1 when it can't start). */
    static int run(List<String> cmd) {
        return run(cmd, Config::statistics);
    }

    /** Runs the command, telling onTime each output time (ms) ffmpeg reports; answers the exit code (1 when it can't start). */
    public static int run(List<String> cmd, IntConsumer onTime) {
        ArrayDeque<String> tail = new ArrayDeque<>();
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("out_time_us=")) {
                        try {
                            onTime.accept((int) Math.max(0, Long.parseLong(line.substring(12)) / 1000));
                        } catch (NumberFormatException ignored) {
                            // N/A before the first frame
                        }
                    } else if (line.indexOf('=') < 0 || line.contains(" ")) {
                        tail.add(line);
                        if (tail.size() > 20) tail.poll();
                    }
                }
            }
            int rc = p.waitFor();
            if (rc != 0) System.err.println("ffmpeg " + cmd + " -> " + rc + "\n" + String.join("\n", tail));
            return rc;
        } catch (Exception e) {
            System.err.println("ffmpeg " + cmd + ": " + e);
            return 1;
        }
    }
}
