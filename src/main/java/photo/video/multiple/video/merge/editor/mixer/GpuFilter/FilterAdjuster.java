package photo.video.multiple.video.merge.editor.mixer.GpuFilter;

import com.daasuu.gpuv.egl.filter.GlFilter;

/** Sets a filter's strength from a seek bar's progress (0..100; 0 leaves the filter as first shown). */
public interface FilterAdjuster {
    void adjust(GlFilter filter, int progress);
}
