package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Stand-in for ExoPlayer's DefaultDataSourceFactory: keeps the context the media is opened with. */
public class DefaultDataSourceFactory {
    public final Context context;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.context = context.getApplicationContext();
    }
}
