package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's DefaultTrackSelector: the stand-in player plays the one video and audio track there is. */
public class DefaultTrackSelector {
}
