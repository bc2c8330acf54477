package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DefaultBandwidthMeter (obfuscated r): the stand-in player reads local files only, so nothing is measured. */
public class r {
}
