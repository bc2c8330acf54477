package androidx.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX Lifecycle's Lifecycle, with its registry: keeps the observers
 * and calls their public no-argument @OnLifecycleEvent methods for each event.
 */
public class Lifecycle {
    /** Lifecycle.Event: the events this stand-in sends. */
    public enum Event {
        ON_CREATE, ON_START, ON_STOP
    }

    private final List<LifecycleObserver> observers = new ArrayList<>();
    boolean started;

    /** addObserver: like the real registry, a new observer is brought up to the current state at once. */
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
        send(observer, Event.ON_CREATE);
        if (started) {
            send(observer, Event.ON_START);
        }
    }

    void moveTo(boolean start) {
        started = start;
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            send(observer, start ? Event.ON_START : Event.ON_STOP);
        }
    }

    private static void send(LifecycleObserver observer, Event event) {
        for (Method method : observer.getClass().getMethods()) {
            OnLifecycleEvent on = method.getAnnotation(OnLifecycleEvent.class);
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
