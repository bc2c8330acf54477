package androidx.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX Lifecycle's Lifecycle (obfuscated name h_2), with its registry: keeps the observers
 * and calls their public no-argument @u_2 methods for each event.
 */
public class h_2 {
    /** Lifecycle.Event: the events this stand-in sends. */
    public enum a_2 {
        ON_CREATE, ON_START, ON_STOP
    }

    private final List<l_2> observers = new ArrayList<>();
    boolean started;

    /** addObserver: like the real registry, a new observer is brought up to the current state at once. */
    public void a(l_2 observer) {
        observers.add(observer);
        send(observer, a_2.ON_CREATE);
        if (started) {
            send(observer, a_2.ON_START);
        }
    }

    void moveTo(boolean start) {
        started = start;
        for (l_2 observer : new ArrayList<>(observers)) {
            send(observer, start ? a_2.ON_START : a_2.ON_STOP);
        }
    }

    private static void send(l_2 observer, a_2 event) {
        for (Method method : observer.getClass().getMethods()) {
            u_2 on = method.getAnnotation(u_2.class);
            if (on == null || on.value() != event || method.getParameterCount() != 0) {
                continue;
            }
            try {
                method.invoke(observer);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Failed to call observer method", e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
