package com.daasuu.gpuv.egl.filter;

import android.graphics.ColorMatrix;

import java.util.Locale;

/** Stand-in for GPUVideo's GlContrastFilter: scales every channel around mid grey (contrast 0..4, 1.2 by default). */
public class GlContrastFilter extends GlFilter {
    private float contrast = 1.2f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    /**
     * GPUVideo runs this filter as a GPU shader; here it is ffmpeg's eq filter.
     */
    @Override
    public String getFfmpegFilter() {
        return String.format(Locale.US, "eq=contrast=%.3f", contrast);
    }

    @Override
    public ColorMatrix getColorMatrix() {
        float add = 128 * (1 - contrast);
        return new ColorMatrix(new float[]{contrast, 0, 0, 0, add, 0, contrast, 0, 0, add, 0, 0, contrast, 0, add,
                0, 0, 0, 1, 0});
    }
}
