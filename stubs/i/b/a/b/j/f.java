package i.b.a.b.j;

import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUVideo's GlFilter (obfuscated b.j.f), the filter base class: it passes the video
 * through. A filter is an ffmpeg video filter (what an export runs) and, for colour filters, the
 * same change as a ColorMatrix (what the preview shows).
 */
public class f {
    /** The ffmpeg -vf expression of this filter. */
    public String getFfmpegFilter() {
        return "null";
    }

    /** The preview's colour transform, or null when the filter changes no colour. */
    public ColorMatrix getColorMatrix() {
        return null;
    }
}
