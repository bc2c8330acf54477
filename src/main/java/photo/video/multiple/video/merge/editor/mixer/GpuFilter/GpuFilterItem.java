/*
 * Each entry carries a display title, and the two static factories give it a GL filter and, for
 * only BRIGHTNESS, CONTRAST and SATURATION, an adjuster. The adjuster casts its filter argument to
 * the class createGlFilter builds for the same item, so a caller must pair the filter and the
 * adjuster of one item, or the cast throws.
 */
package photo.video.multiple.video.merge.editor.mixer.GpuFilter;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import com.daasuu.gpuv.egl.filter.GlBrightnessFilter;
import com.daasuu.gpuv.egl.filter.GlContrastFilter;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.egl.filter.GlGrayScaleFilter;
import com.daasuu.gpuv.egl.filter.GlInvertFilter;
import com.daasuu.gpuv.egl.filter.GlSaturationFilter;
import com.daasuu.gpuv.egl.filter.GlSepiaFilter;

/** The video filters the crop-and-trim editor offers, in list order, with their names. */
public enum GpuFilterItem {
    /**
     * Declaration order is the order createFilterList returns, since values() follows it.
     */
    NORMAL("Normal"), GRAYSCALE("Grayscale"), SEPIA("Sepia"), INVERT("Invert"), BRIGHTNESS("Brightness"),
    CONTRAST("Contrast"), SATURATION("Saturation");

    public final String title;

    GpuFilterItem(String title) {
        this.title = title;
    }

    public static List<GpuFilterItem> createFilterList() {
        // The list wraps a fresh array from values(): set works, but add or remove throws.
        return Arrays.asList(values());
    }

    /** A new filter of the item's kind. */
    public static GlFilter createGlFilter(GpuFilterItem item, Context context) {
        switch (item) {
            case GRAYSCALE:
                return new GlGrayScaleFilter();
            case SEPIA:
                return new GlSepiaFilter();
            case INVERT:
                return new GlInvertFilter();
            case BRIGHTNESS:
                return new GlBrightnessFilter();
            case CONTRAST:
                return new GlContrastFilter();
            case SATURATION:
                return new GlSaturationFilter();
            // NORMAL lands here and gets a plain GlFilter.
            default:
                return new GlFilter();
        }
    }

    /** The item's strength setting, or null when it has none. */
    public static FilterAdjuster createFilterAdjuster(GpuFilterItem item) {
        switch (item) {
            case BRIGHTNESS:
                // Progress 0 gives brightness 0, 50 gives 0.25 and 100 gives 0.5.
                return (filter, p) -> ((GlBrightnessFilter) filter).setBrightness(range(p, 0f, 0.5f));
            case CONTRAST:
                // Contrast runs 1.2 to 2, so progress 50 gives 1.6; saturation below runs 1 to 2.
                return (filter, p) -> ((GlContrastFilter) filter).setContrast(range(p, 1.2f, 2f));
            case SATURATION:
                return (filter, p) -> ((GlSaturationFilter) filter).setSaturation(range(p, 1f, 2f));
            // Callers must test for null before using an adjuster.
            default:
                return null;
        }
    }

    /**
     * A straight line from start at 0 to end at 100, with nothing clamped: range(25, 1.2f, 2f) =
     * 1.2 + 0.8 * 25 / 100 = 1.4, and progress above 100 goes past end.
     */
    private static float range(int progress, float start, float end) {
        return start + (end - start) * progress / 100f;
    }
}
