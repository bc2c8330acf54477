package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Statistics: the output time ffmpeg has reached. */
public class Statistics {
    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Output time written so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
