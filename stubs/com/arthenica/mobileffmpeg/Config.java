package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Config: holds the one global statistics callback. */
public class Config {
    private static volatile StatisticsCallback statisticsCallback;

    /** Each call replaces the previous callback. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static void statistics(int timeMs) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(new Statistics(timeMs));
        }
    }
}
