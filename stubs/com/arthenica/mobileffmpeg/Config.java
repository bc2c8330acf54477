package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Config: holds the one global statistics callback. */
public class Config {
    private static volatile h_2 statisticsCallback;

    /** enableStatisticsCallback: each call replaces the previous callback. */
    public static void b(h_2 callback) {
        statisticsCallback = callback;
    }

    static void statistics(int timeMs) {
        h_2 callback = statisticsCallback;
        if (callback != null) {
            callback.a(new g_2(timeMs));
        }
    }
}
