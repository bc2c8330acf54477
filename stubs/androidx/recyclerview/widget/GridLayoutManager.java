package androidx.recyclerview.widget;

import android.content.Context;

/** Stand-in for AndroidX RecyclerView's GridLayoutManager: spanCount equal cells across the scroll direction. */
public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        // The count stays fixed here: unlike AndroidX, this stub has no setSpanCount.
        this.spanCount = spanCount;
    }
}
