// Stand-in for androidx.lifecycle.LiveData: holds a value and delivers it to active observers on the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private Object data = NOT_SET;
    private int version = -1;
    private final Map<Observer<? super T>, Wrapper> observers = new LinkedHashMap<>();
    private final Object pendingLock = new Object();
    private Object pending = NOT_SET;

    private class Wrapper implements LifecycleEventObserver {
        final Observer<? super T> observer;
        final LifecycleOwner owner;
        int lastVersion = -1;

        Wrapper(Observer<? super T> observer, LifecycleOwner owner) {
            this.observer = observer;
            this.owner = owner;
        }

        boolean active() {
            return owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            if (active()) considerNotify(this);
        }
    }

    public LiveData() {}

    public LiveData(T value) {
        data = value;
        version = 0;
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return data == NOT_SET ? null : (T) data;
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    public boolean isInitialized() {
        return data != NOT_SET;
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        // An observer already added returns silently here even with a different owner, where
        // AndroidX throws IllegalArgumentException.
        if (observers.containsKey(observer)) return;
        Wrapper w = new Wrapper(observer, owner);
        observers.put(observer, w);
        owner.getLifecycle().addObserver(w);
    }

    public void observeForever(Observer<? super T> observer) {
        if (observers.containsKey(observer)) return;
        Wrapper w = new Wrapper(observer, null);
        observers.put(observer, w);
        considerNotify(w);
    }

    public void removeObserver(Observer<? super T> observer) {
        Wrapper w = observers.remove(observer);
        if (w != null && w.owner != null) w.owner.getLifecycle().removeObserver(w);
    }

    public void removeObservers(LifecycleOwner owner) {
        for (Map.Entry<Observer<? super T>, Wrapper> e : new ArrayList<>(observers.entrySet())) {
            if (e.getValue().owner == owner) removeObserver(e.getKey());
        }
    }

    /**
     * This stub accepts calls from any thread; AndroidX's setValue throws IllegalStateException
     * off the main thread.
     */
    protected void setValue(T value) {
        data = value;
        version++;
        List<Wrapper> list = new ArrayList<>(observers.values());
        for (Wrapper w : list) {
            if (observers.containsValue(w)) considerNotify(w);
        }
    }

    protected void postValue(T value) {
        synchronized (pendingLock) {
            pending = value;
        }
        // Every post schedules a delivery; the first to run sets the latest value, later ones find
        // nothing pending.
        new Handler(Looper.getMainLooper()).post(() -> {
            Object v;
            synchronized (pendingLock) {
                v = pending;
                pending = NOT_SET;
            }
            if (v == NOT_SET) return;
            @SuppressWarnings("unchecked") T t = (T) v;
            setValue(t);
        });
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Wrapper w) {
        if (!w.active() || data == NOT_SET) return;
        if (w.lastVersion >= version) return;
        w.lastVersion = version;
        w.observer.onChanged((T) data);
    }
}
