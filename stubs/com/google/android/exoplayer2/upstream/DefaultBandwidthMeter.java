package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DefaultBandwidthMeter: the stand-in player reads local files only, so nothing is measured. */
public class DefaultBandwidthMeter {
}
