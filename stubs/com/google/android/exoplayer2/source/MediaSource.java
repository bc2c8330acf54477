package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer's MediaSource: what a player prepares. */
public interface MediaSource {
}
