/*
 * A mutable cluster that holds an insertion-ordered list of items around a centre fixed at
 * construction.
 */
package com.syvonix.mop.plugins.maps.map.marker.clustering.algo;

import com.syvonix.mop.plugins.maps.map.clustering.Cluster;
import com.syvonix.mop.plugins.maps.map.clustering.ClusterItem;
import com.syvonix.mop.plugins.maps.map.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cluster with a fixed centre: the position of the item it was started from.
 */
public class StaticCluster<T extends ClusterItem> implements Cluster<T> {
    private final LatLng center;
    /**
     * getItems returns this list itself, and BaseClusterStrategy removes items through it when a
     * nearer seed takes them.
     */
    private final List<T> items = new ArrayList<>();

    public StaticCluster(LatLng center) {
        this.center = center;
    }

    public boolean add(T item) {
        return items.add(item);
    }

    @Override
    public LatLng getPosition() {
        return center;
    }

    @Override
    public Collection<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean equals(Object o) {
        // Two clusters are equal when their centres match and their item lists match element by
        // element in the same order; the hash sums the same two parts, so it changes whenever
        // items are added or removed.
        return o instanceof StaticCluster && ((StaticCluster<?>) o).center.equals(center)
                && ((StaticCluster<?>) o).items.equals(items);
    }

    @Override
    public int hashCode() {
        return center.hashCode() + items.hashCode();
    }

    @Override
    public String toString() {
        return "StaticCluster{center=" + center + ", items.size=" + items.size() + "}";
    }
}
