package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's ExoPlaybackException: the source could not be opened or played. */
public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
