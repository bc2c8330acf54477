package i.f.b.b.e2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.t;

/** Stand-in for ExoPlayer's ProgressiveMediaSource (obfuscated e2.p): one media file, by its Uri. */
public class p implements y {
    public final Context context;
    public final Uri uri;

    p(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** Stand-in for ProgressiveMediaSource.Factory. */
    public static class d {
        private final t dataSourceFactory;

        public d(t dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** createMediaSource(Uri). */
        public p a(Uri uri) {
            return new p(dataSourceFactory.context, uri);
        }
    }
}
