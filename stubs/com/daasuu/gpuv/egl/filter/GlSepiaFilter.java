package com.daasuu.gpuv.egl.filter;

import android.graphics.ColorMatrix;

/** Stand-in for GPUVideo's GlSepiaFilter: the usual sepia channel mix. */
public class GlSepiaFilter extends GlFilter {
    /**
     * GPUVideo uses a shader; this is an ffmpeg mix.
     */
    @Override
    public String getFfmpegFilter() {
        return "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131:0";
    }

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0,
                .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0});
    }
}
