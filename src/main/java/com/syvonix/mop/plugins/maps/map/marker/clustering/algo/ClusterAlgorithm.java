package com.syvonix.mop.plugins.maps.map.marker.clustering.algo;

import com.syvonix.mop.plugins.maps.map.clustering.Cluster;
import com.syvonix.mop.plugins.maps.map.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

/**
 * Groups items into clusters for a zoom level. Callers hold lock() around every call.
 */
public interface ClusterAlgorithm<T extends ClusterItem> {

    boolean addItem(T item);

    boolean addItems(Collection<T> items);

    boolean removeItem(T item);

    boolean removeItems(Collection<T> items);

    void clear();

    Collection<T> getItems();

    Set<? extends Cluster<T>> getClusters(float zoom);

    void lock();

    void unlock();
}
