package com.daasuu.gpuv.egl.filter;

import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUVideo's GlFilter, the filter base class: it passes the video
 * through. A filter is an ffmpeg video filter (what an export runs) and, for colour filters, the
 * same change as a ColorMatrix (what the preview shows).
 */
public class GlFilter {
    /** The ffmpeg -vf expression of this filter. */
    public String getFfmpegFilter() {
        return "null";
    }

    /** The preview's colour transform, or null when the filter changes no colour. */
    public ColorMatrix getColorMatrix() {
        return null;
    }
}
