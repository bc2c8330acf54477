package photo.video.multiple.video.merge.editor.mixer.GpuFilter;

import i.b.a.b.j.f;

/** Sets a filter's strength from a seek bar's progress (0..100; 0 leaves the filter as first shown). */
public interface FilterAdjuster {
    void adjust(f filter, int progress);
}
