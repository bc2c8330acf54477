package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AndroidX Fragment library's FragmentManager: creates each added fragment's view with the
 * activity's LayoutInflater, puts it in its container, and removes and destroys fragments.
 */
public class FragmentManager {
    private final FragmentActivity host;
    private final List<Fragment> added = new ArrayList<>();
    private boolean destroyed;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Removes the fragments in the container view, then adds the new one there. */
    void replace(int containerViewId, Fragment fragment) {
        View container = host.findViewById(containerViewId);
        if (!(container instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerViewId)
                    + " for fragment " + fragment);
        }
        for (Fragment old : new ArrayList<>(added)) {
            if (old.container == container) {
                remove(old);
            }
        }
        add((ViewGroup) container, fragment);
    }

    void add(ViewGroup container, Fragment fragment) {
        if (destroyed) {
            throw new IllegalStateException("Activity has been destroyed");
        }
        fragment.host = host;
        fragment.container = container;
        added.add(fragment);
        fragment.view = fragment.onCreateView(host.getLayoutInflater(), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
    }

    void remove(Fragment fragment) {
        added.remove(fragment);
        if (fragment.view != null) {
            fragment.container.removeView(fragment.view);
            fragment.view = null;
        }
        fragment.container = null;
        fragment.onDestroy();
    }

    /** Called when the host activity is destroyed. */
    void destroyAll() {
        destroyed = true;
        for (Fragment fragment : new ArrayList<>(added)) {
            remove(fragment);
        }
    }
}
