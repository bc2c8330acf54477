package i.f.b.b;

import android.content.Context;

/** Stand-in for ExoPlayer's ExoPlayerFactory (obfuscated n0). */
public class n0 {
    /** newSimpleInstance(Context, TrackSelector). */
    public static r1 a(Context context, i.f.b.b.g2.f trackSelector) {
        return new r1(context);
    }
}
