package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated t): keeps the context the media is opened with. */
public class t {
    public final Context context;

    public t(Context context, String userAgent, r bandwidthMeter) {
        this.context = context.getApplicationContext();
    }
}
