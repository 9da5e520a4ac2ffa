/*
 * Wraps another cluster strategy and forwards every call to it unchanged, adding one ReentrantLock
 * that callers hold through lock() and unlock() around a group of calls. Only setKey takes the
 * lock by itself. The lock is reentrant, so a thread that already holds it through lock() can call
 * setKey without blocking on itself.
 */
package com.syvonix.mop.plugins.maps.map.marker.clustering.algo;

import com.syvonix.mop.plugins.maps.map.clustering.Cluster;
import com.syvonix.mop.plugins.maps.map.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Guards a strategy with one lock: callers take it with lock() around their calls, so clustering
 * on a background thread never sees items half changed.
 */
public class SynchronizedClusterStrategy<T extends ClusterItem> implements ClusterStrategy<T> {
    private final ClusterStrategy<T> strategy;
    /**
     * Shared by lock(), unlock() and setKey. Each unlock() must match an earlier lock() on the
     * same thread, or ReentrantLock throws IllegalMonitorStateException.
     */
    private final ReentrantLock lock = new ReentrantLock();

    public SynchronizedClusterStrategy(ClusterStrategy<T> strategy) {
        this.strategy = strategy;
    }

    @Override
    public boolean addItem(T item) {
        return strategy.addItem(item);
    }

    @Override
    public boolean addItems(Collection<T> items) {
        return strategy.addItems(items);
    }

    @Override
    public boolean removeItem(T item) {
        return strategy.removeItem(item);
    }

    @Override
    public boolean removeItems(Collection<T> items) {
        return strategy.removeItems(items);
    }

    @Override
    public void clear() {
        strategy.clear();
    }

    @Override
    public Collection<T> getItems() {
        return strategy.getItems();
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(float zoom) {
        // Forwarded without taking the lock, so callers that need the items steady for the whole
        // read wrap the call in lock() and unlock().
        return strategy.getClusters(zoom);
    }

    @Override
    public void setKey(Object key) {
        lock.lock();
        try {
            strategy.setKey(key);
        } finally {
            // Sits in finally, so the lock is released even when the wrapped setKey throws.
            lock.unlock();
        }
    }

    @Override
    public boolean isDirty() {
        return strategy.isDirty();
    }

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void unlock() {
        lock.unlock();
    }
}
