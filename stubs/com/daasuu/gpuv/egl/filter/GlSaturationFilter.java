package com.daasuu.gpuv.egl.filter;

import android.graphics.ColorMatrix;

import java.util.Locale;

/** Stand-in for GPUVideo's GlSaturationFilter: colour saturation (0 grey .. 2, 1 = unchanged). */
public class GlSaturationFilter extends GlFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    /**
     * GPUVideo runs this as a shader; here it is ffmpeg's eq filter.
     */
    @Override
    public String getFfmpegFilter() {
        return String.format(Locale.US, "eq=saturation=%.3f", saturation);
    }

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(saturation);
        return m;
    }
}
