package com.daasuu.gpuv.egl.filter;

import android.graphics.ColorMatrix;

/** Stand-in for GPUVideo's GlInvertFilter: the negative. */
public class GlInvertFilter extends GlFilter {
    /**
     * GPUVideo uses a shader; this is an ffmpeg filter.
     */
    @Override
    public String getFfmpegFilter() {
        return "negate";
    }

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
    }
}
