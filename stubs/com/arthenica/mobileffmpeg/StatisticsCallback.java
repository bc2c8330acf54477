package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's StatisticsCallback: receives ffmpeg's progress. */
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
