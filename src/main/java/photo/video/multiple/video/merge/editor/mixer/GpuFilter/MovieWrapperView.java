/*
 * A FrameLayout for use from XML layouts through the two-argument constructor; its onMeasure
 * measures exactly as FrameLayout does and leaves the measured size unchanged.
 */
package photo.video.multiple.video.merge.editor.mixer.GpuFilter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MovieWrapperView extends FrameLayout {

    public MovieWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
        getMeasuredHeight();
    }
}
