package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's Player: its event listener. States: 1 idle, 2 buffering, 3 ready, 4 ended. */
public interface Player {
    /** Every method has an empty default. */
    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }
}
