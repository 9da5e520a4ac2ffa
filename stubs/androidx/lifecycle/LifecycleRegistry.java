// Stand-in for androidx.lifecycle.LifecycleRegistry: keeps the state and tells observers each event on the way to it.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private final java.util.Map<LifecycleObserver, State> observerStates = new java.util.IdentityHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.contains(observer)) return;
        observers.add(observer);
        observerStates.put(observer, State.INITIALIZED);
        sync(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
        observerStates.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void setCurrentState(State next) {
        moveTo(next);
    }

    public void markState(State next) {
        moveTo(next);
    }

    public void handleLifecycleEvent(Event event) {
        moveTo(event.getTargetState());
    }

    private void moveTo(State next) {
        if (state == next) return;
        if (state == State.DESTROYED) return;
        state = next;
        // Walks observers in the order they were added, even when moving down, whereas the real
        // registry tells the newest first on downward moves.
        for (LifecycleObserver o : new ArrayList<>(observers)) {
            if (observers.contains(o)) sync(o);
        }
    }

    private void sync(LifecycleObserver o) {
        State s = observerStates.get(o);
        while (s != null && s != state) {
            Event e;
            if (s.compareTo(state) < 0) {
                e = s == State.INITIALIZED || s == State.DESTROYED ? Event.ON_CREATE
                        : s == State.CREATED ? Event.ON_START : Event.ON_RESUME;
                if (s == State.DESTROYED) break;
            } else {
                e = s == State.RESUMED ? Event.ON_PAUSE : s == State.STARTED ? Event.ON_STOP : Event.ON_DESTROY;
                if (s == State.INITIALIZED) { s = state; observerStates.put(o, s); break; }
            }
            s = e.getTargetState();
            observerStates.put(o, s);
            dispatch(o, e);
        }
    }

    /**
     * Only these two interfaces get calls; an observer with neither, such as one using annotated
     * methods, hears nothing, unlike in the real registry.
     */
    private void dispatch(LifecycleObserver o, Event e) {
        if (o instanceof DefaultLifecycleObserver) {
            DefaultLifecycleObserver d = (DefaultLifecycleObserver) o;
            switch (e) {
                case ON_CREATE: d.onCreate(owner); break;
                case ON_START: d.onStart(owner); break;
                case ON_RESUME: d.onResume(owner); break;
                case ON_PAUSE: d.onPause(owner); break;
                case ON_STOP: d.onStop(owner); break;
                case ON_DESTROY: d.onDestroy(owner); break;
                default: break;
            }
        }
        if (o instanceof LifecycleEventObserver) {
            ((LifecycleEventObserver) o).onStateChanged(owner, e);
        }
    }
}
