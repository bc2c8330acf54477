package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's StatisticsCallback (obfuscated h_2): receives ffmpeg's progress. */
public interface h_2 {
    /** apply(Statistics). */
    void a(g_2 statistics);
}
