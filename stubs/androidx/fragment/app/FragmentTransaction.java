package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AndroidX Fragment library's FragmentTransaction: commit() runs the steps at once (like commitNow). */
public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> steps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        steps.add(() -> manager.replace(containerViewId, fragment));
        return this;
    }

    /** Returns -1: nothing is put on a back stack. */
    public int commit() {
        for (Runnable step : steps) {
            step.run();
        }
        steps.clear();
        return -1;
    }
}
