package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX ViewPager: a FrameLayout holding every page of its adapter, of which only the
 * current one is visible. Pages change through setCurrentItem (no swipe).
 */
public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private Object[] pages = new Object[0];
    private int current;
    private boolean laidOut;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        current = 0;
        laidOut = false;
        pages = new Object[adapter.getCount()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = adapter.instantiateItem(this, i);
        }
        showCurrent();
    }

    /** Shows the page and tells the listeners (nothing happens when it is already the current one). */
    public void setCurrentItem(int item) {
        if (pages.length == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, pages.length - 1));
        if (item == current) {
            return;
        }
        current = item;
        showCurrent();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(adapter.isViewFromObject(child, pages[current]) ? VISIBLE : GONE);
        }
    }

    /** Like the real pager, the first layout reports the current page as scrolled to. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && pages.length > 0) {
            laidOut = true;
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrolled(current, 0f, 0);
            }
        }
    }
}
