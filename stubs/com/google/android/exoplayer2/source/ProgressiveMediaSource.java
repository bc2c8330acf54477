package com.google.android.exoplayer2.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for ExoPlayer's ProgressiveMediaSource: one media file, by its Uri. */
public class ProgressiveMediaSource implements MediaSource {
    public final Context context;
    public final Uri uri;

    ProgressiveMediaSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** Stand-in for ProgressiveMediaSource.Factory. */
    public static class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * Keeps only the factory's context; ExoPlayer reads media through the factory's data
         * sources.
         */
        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(dataSourceFactory.context, uri);
        }
    }
}
