package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for AndroidX ViewPager's PagerAdapter: makes the pages that a ViewPager shows. */
public abstract class PagerAdapter {
    public abstract int getCount();

    /** Adds the page's view(s) to the container and returns the page's key object. */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /** The page's title; none by default. */
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
