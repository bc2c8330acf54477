package com.daasuu.gpuv.egl.filter;

import android.graphics.ColorMatrix;

import java.util.Locale;

/** Stand-in for GPUVideo's GlBrightnessFilter: adds the brightness (-1..1, 0 = unchanged) to every channel. */
public class GlBrightnessFilter extends GlFilter {
    private float brightness;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    /**
     * GPUVideo runs this filter as a GPU shader; here it becomes ffmpeg's eq filter instead.
     */
    @Override
    public String getFfmpegFilter() {
        return String.format(Locale.US, "eq=brightness=%.3f", brightness);
    }

    @Override
    public ColorMatrix getColorMatrix() {
        float add = brightness * 255;
        return new ColorMatrix(new float[]{1, 0, 0, 0, add, 0, 1, 0, 0, add, 0, 0, 1, 0, add, 0, 0, 0, 1, 0});
    }
}
