package com.daasuu.gpuv.egl.filter;

import android.graphics.ColorMatrix;

/** Stand-in for GPUVideo's GlGrayScaleFilter: luminance only. */
public class GlGrayScaleFilter extends GlFilter {
    /**
     * GPUVideo uses a shader; this is an ffmpeg filter.
     */
    @Override
    public String getFfmpegFilter() {
        return "hue=s=0";
    }

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(0);
        return m;
    }
}
