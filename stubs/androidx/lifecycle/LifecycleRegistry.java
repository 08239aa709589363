// Stand-in for AndroidX Lifecycle's LifecycleRegistry: keeps the owner's state and brings each observer up or
// down to it, calling its @OnLifecycleEvent methods by reflection (an observer added late catches up).
package androidx.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private State state = State.INITIALIZED;
    private final Map<LifecycleObserver, State> observers = new LinkedHashMap<>();

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        observers.put(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        sync(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /**
     * No main-thread check is made here, whereas the library's registry throws
     * IllegalStateException when this is called off the main thread.
     */
    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                state = State.CREATED;
                break;
            case ON_START:
            case ON_PAUSE:
                state = State.STARTED;
                break;
            case ON_RESUME:
                state = State.RESUMED;
                break;
            case ON_DESTROY:
                state = State.DESTROYED;
                break;
            default:
                // ON_ANY is silently ignored here, while the library's registry throws
                // IllegalArgumentException for it.
                return;
        }
        for (LifecycleObserver observer : new ArrayList<>(observers.keySet())) {
            sync(observer);
        }
    }

    private void sync(LifecycleObserver observer) {
        while (observers.containsKey(observer)) {
            State current = observers.get(observer);
            Event event;
            State next;
            if (current.compareTo(state) < 0) {
                event = current == State.INITIALIZED ? Event.ON_CREATE
                        : current == State.CREATED ? Event.ON_START : Event.ON_RESUME;
                next = State.values()[current.ordinal() + 1];
            } else if (current.compareTo(state) > 0 && current != State.INITIALIZED) {
                event = current == State.RESUMED ? Event.ON_PAUSE
                        : current == State.STARTED ? Event.ON_STOP : Event.ON_DESTROY;
                next = current == State.CREATED ? State.DESTROYED : State.values()[current.ordinal() - 1];
            } else {
                if (current == State.INITIALIZED && state == State.DESTROYED) {
                    observers.put(observer, State.DESTROYED);
                }
                return;
            }
            observers.put(observer, next);
            dispatch(observer, event);
        }
    }

    private void dispatch(LifecycleObserver observer, Event event) {
        for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                OnLifecycleEvent mark = method.getAnnotation(OnLifecycleEvent.class);
                if (mark == null || (mark.value() != event && mark.value() != Event.ON_ANY)) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    if (method.getParameterCount() == 0) {
                        method.invoke(observer);
                    } else if (method.getParameterCount() == 1) {
                        method.invoke(observer, owner);
                    } else {
                        // Owner and event are passed with no check, whereas the library rejects a
                        // second parameter unless the method is marked ON_ANY.
                        method.invoke(observer, owner, event);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
        }
    }
}
