package i.b.a.b.j;

import android.graphics.ColorMatrix;

/** Stand-in for GPUVideo's GlGrayScaleFilter: luminance only. */
public class GlGrayScaleFilter extends f {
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
