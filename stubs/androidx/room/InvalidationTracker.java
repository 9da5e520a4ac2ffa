// Stand-in for androidx.room.InvalidationTracker (Room, not served): after each write that commits,
// the LiveData queries it made run again and deliver their new result.
package androidx.room;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class InvalidationTracker {
    private final List<WeakReference<QueryLiveData<?>>> live = new ArrayList<>();

    /**
     * The table names and inTransaction are ignored here: any commit that marks a write re-runs
     * every live query, while Room refreshes only those that read a changed table.
     */
    public <T> LiveData<T> createLiveData(String[] tableNames, boolean inTransaction, Callable<T> computeFunction) {
        QueryLiveData<T> data = new QueryLiveData<>(computeFunction);
        synchronized (live) {
            live.add(new WeakReference<>(data));
        }
        return data;
    }

    public <T> LiveData<T> createLiveData(String[] tableNames, Callable<T> computeFunction) {
        return createLiveData(tableNames, false, computeFunction);
    }

    void notifyWrite() {
        List<QueryLiveData<?>> targets = new ArrayList<>();
        synchronized (live) {
            for (int i = live.size() - 1; i >= 0; i--) {
                QueryLiveData<?> d = live.get(i).get();
                if (d == null) live.remove(i);
                else targets.add(d);
            }
        }
        for (QueryLiveData<?> d : targets) d.invalidate();
    }

    static final class QueryLiveData<T> extends LiveData<T> {
        private final Callable<T> compute;
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean computedOnce;

        QueryLiveData(Callable<T> compute) {
            this.compute = compute;
        }

        @Override
        public void observe(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.Observer<? super T> observer) {
            super.observe(owner, observer);
            if (!computedOnce) invalidate();
        }

        @Override
        public void observeForever(androidx.lifecycle.Observer<? super T> observer) {
            super.observeForever(observer);
            if (!computedOnce) invalidate();
        }

        void invalidate() {
            if (!hasObservers()) return;
            computedOnce = true;
            // The query runs on the main thread in this stub; Room computes it on its query
            // executor and only posts the result.
            main.post(() -> {
                try {
                    setValue(compute.call());
                } catch (Exception e) {
                    throw new RuntimeException("Exception while computing database live data.", e);
                }
            });
        }
    }
}
