package androidx.lifecycle;

/** Stand-in for AndroidX Lifecycle's LifecycleObserver (obfuscated name l_2): a marker for classes with @u_2 methods. */
public interface l_2 {
}
