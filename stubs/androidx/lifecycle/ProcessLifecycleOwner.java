package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner: the app is started while at
 * least one of its activities is started. It counts them through ActivityLifecycleCallbacks, registered on the
 * application by the first FragmentActivity's onCreate.
 */
public class ProcessLifecycleOwner implements Application.ActivityLifecycleCallbacks {
    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final Lifecycle lifecycle = new Lifecycle();
    private Application application;
    private int started;

    public static ProcessLifecycleOwner get() {
        return INSTANCE;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Starts counting on this application (again from zero when it is a new one, as in a new test). */
    public static void attach(Application application) {
        if (application != null && INSTANCE.application != application) {
            INSTANCE.application = application;
            INSTANCE.started = 0;
            INSTANCE.lifecycle.started = false;
            application.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            lifecycle.moveTo(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            lifecycle.moveTo(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
