package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

import java.util.Formatter;

/** Stand-in for ExoPlayer's Util: the time formatting the crop screen calls and the user agent the crop-trim screen builds. */
public final class Util {
    private Util() {
    }

    /**
     * A time in ms as "[h:]mm:ss", rounded to the nearest second, "-" in front when negative;
     * the builder is cleared and filled through the formatter.
     */
    public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
        long totalSeconds = (Math.abs(timeMs) + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        builder.setLength(0);
        String sign = timeMs < 0 ? "-" : "";
        return hours > 0 ? formatter.format("%s%d:%02d:%02d", sign, hours, minutes, seconds).toString()
                : formatter.format("%s%02d:%02d", sign, minutes, seconds).toString();
    }

    /** "appName/versionName (Linux;Android release) ExoPlayerLib/2.11.0". */
    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.11.0";
    }
}
