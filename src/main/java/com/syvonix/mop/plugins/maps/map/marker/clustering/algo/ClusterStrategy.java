package com.syvonix.mop.plugins.maps.map.marker.clustering.algo;

import com.syvonix.mop.plugins.maps.map.clustering.ClusterItem;

/**
 * A clustering algorithm that knows the camera it clusters for and whether its items changed since
 * it last clustered, so the manager can tell when a camera move needs a new run.
 */
public interface ClusterStrategy<T extends ClusterItem> extends ClusterAlgorithm<T> {

    void setKey(Object key);

    boolean isDirty();
}
