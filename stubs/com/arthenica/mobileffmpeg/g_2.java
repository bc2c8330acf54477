package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Statistics (obfuscated g_2): the output time ffmpeg has reached. */
public class g_2 {
    private final int time;

    g_2(int time) {
        this.time = time;
    }

    /** getTime(): output time written so far, in milliseconds. */
    public int e() {
        return time;
    }
}
