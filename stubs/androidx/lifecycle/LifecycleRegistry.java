// Stand-in for androidx.lifecycle.LifecycleRegistry (AndroidX, not served): keeps the state and
// dispatches each event to its observers (event observers, default observers and @OnLifecycleEvent methods).
package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
        if (observers.containsKey(observer)) return;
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

    public void setCurrentState(State next) {
        state = next;
        for (LifecycleObserver observer : new ArrayList<>(observers.keySet())) {
            sync(observer);
        }
    }

    public void markState(State next) {
        setCurrentState(next);
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    private void sync(LifecycleObserver observer) {
        State at = observers.get(observer);
        while (at != null && at != state && observers.containsKey(observer)) {
            Event event;
            if (at.compareTo(state) < 0) {
                switch (at) {
                    case INITIALIZED: event = Event.ON_CREATE; break;
                    case CREATED: event = Event.ON_START; break;
                    default: event = Event.ON_RESUME; break;
                }
            } else {
                switch (at) {
                    case RESUMED: event = Event.ON_PAUSE; break;
                    case STARTED: event = Event.ON_STOP; break;
                    case CREATED: event = Event.ON_DESTROY; break;
                    default: observers.remove(observer); return;
                }
            }
            at = event.getTargetState();
            observers.put(observer, at);
            dispatch(observer, event);
        }
    }

    private void dispatch(LifecycleObserver observer, Event event) {
        if (observer instanceof DefaultLifecycleObserver) {
            DefaultLifecycleObserver d = (DefaultLifecycleObserver) observer;
            switch (event) {
                case ON_CREATE: d.onCreate(owner); break;
                case ON_START: d.onStart(owner); break;
                case ON_RESUME: d.onResume(owner); break;
                case ON_PAUSE: d.onPause(owner); break;
                case ON_STOP: d.onStop(owner); break;
                case ON_DESTROY: d.onDestroy(owner); break;
                default: break;
            }
        }
        if (observer instanceof LifecycleEventObserver) {
            ((LifecycleEventObserver) observer).onStateChanged(owner, event);
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                OnLifecycleEvent a = m.getAnnotation(OnLifecycleEvent.class);
                if (a != null && (a.value() == event || a.value() == Event.ON_ANY)) methods.add(m);
            }
        }
        for (Method m : methods) {
            try {
                m.setAccessible(true);
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 0) m.invoke(observer);
                else if (types.length == 1) m.invoke(observer, owner);
                else m.invoke(observer, owner, event);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
