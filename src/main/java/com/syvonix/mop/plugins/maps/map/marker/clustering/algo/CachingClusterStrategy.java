/*
 * Wraps another ClusterStrategy and keeps its clusters for each whole zoom level in a map.
 * Mutations are forwarded, and they empty the whole cache only when the wrapped strategy reports a
 * change. getClusters also drops everything whenever the wrapped strategy is dirty, which catches
 * changes made on that strategy directly rather than through this wrapper.
 */
package com.syvonix.mop.plugins.maps.map.marker.clustering.algo;

import com.syvonix.mop.plugins.maps.map.clustering.Cluster;
import com.syvonix.mop.plugins.maps.map.clustering.ClusterItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the clusters computed for each whole zoom level until the items change.
 */
public class CachingClusterStrategy<T extends ClusterItem> implements ClusterStrategy<T> {
    private final ClusterStrategy<T> strategy;
    /**
     * Keyed by the integer zoom; the values are the wrapped strategy's own result sets, handed out
     * unchanged on a hit.
     */
    private final Map<Integer, Set<? extends Cluster<T>>> cache = new HashMap<>();

    public CachingClusterStrategy(ClusterStrategy<T> strategy) {
        this.strategy = strategy;
    }

    @Override
    public boolean addItem(T item) {
        boolean changed = strategy.addItem(item);
        if (changed) {
            cache.clear();
        }
        return changed;
    }

    @Override
    public boolean addItems(Collection<T> items) {
        boolean changed = strategy.addItems(items);
        if (changed) {
            cache.clear();
        }
        return changed;
    }

    @Override
    public boolean removeItem(T item) {
        boolean changed = strategy.removeItem(item);
        if (changed) {
            cache.clear();
        }
        return changed;
    }

    @Override
    public boolean removeItems(Collection<T> items) {
        boolean changed = strategy.removeItems(items);
        if (changed) {
            cache.clear();
        }
        return changed;
    }

    @Override
    public void clear() {
        strategy.clear();
        cache.clear();
    }

    @Override
    public Collection<T> getItems() {
        return strategy.getItems();
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(float zoom) {
        int level = (int) zoom;
        Set<? extends Cluster<T>> clusters = cache.get(level);
        // A cached set is used only while the wrapped strategy is clean; for example, after
        // setMaxDistanceBetweenClusteredItems on a BaseClusterStrategy every level has to be
        // computed again.
        if (clusters == null || strategy.isDirty()) {
            if (strategy.isDirty()) {
                cache.clear();
            }
            // Passing the truncated level keeps the result consistent with its key; with
            // BaseClusterStrategy this call also clears its dirty flag, so the next request for
            // this level is served from the map.
            clusters = strategy.getClusters(level);
            cache.put(level, clusters);
        }
        return clusters;
    }

    @Override
    public void setKey(Object key) {
        strategy.setKey(key);
    }

    @Override
    public boolean isDirty() {
        return strategy.isDirty();
    }

    @Override
    public void lock() {
        strategy.lock();
    }

    @Override
    public void unlock() {
        strategy.unlock();
    }
}
