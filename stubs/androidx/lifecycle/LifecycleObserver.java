package androidx.lifecycle;

/** Stand-in for AndroidX Lifecycle's LifecycleObserver: a marker for classes with @OnLifecycleEvent methods. */
public interface LifecycleObserver {
}
